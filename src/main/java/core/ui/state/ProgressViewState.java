package core.ui.state;

/**
 * The progress view of a screen: whether it shows, its text, and whether the user may cancel.
 */
public final class ProgressViewState {
    public static final ProgressViewState HIDDEN = new ProgressViewState(false);
    public static final ProgressViewState VISIBLE = new ProgressViewState(true);
    public final boolean isVisible;
    public final String text;
    public final boolean isCancellable;

    public ProgressViewState(boolean isVisible, String text, boolean isCancellable) {
        this.isVisible = isVisible;
        this.text = text;
        this.isCancellable = isCancellable;
    }

    public ProgressViewState(boolean isVisible) {
        this(isVisible, null, false);
    }
}
