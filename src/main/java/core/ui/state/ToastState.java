package core.ui.state;

/**
 * A toast for the screen to show.
 */
public final class ToastState {
    public final String text;
    public final boolean isLong;

    public ToastState(String text, boolean isLong) {
        this.text = text;
        this.isLong = isLong;
    }
}
