package yo.weather.ui.mp.w;

import kotlin.jvm.internal.Intrinsics;

/**
 * The error row: a message as its label and a retry button.
 */
public final class RetryItem extends StationItem {
    private final String buttonText;

    public RetryItem(String label, String buttonText) {
        super(ItemType.TYPE_ERROR, label);
        Intrinsics.checkNotNullParameter(buttonText, "buttonText");
        this.buttonText = buttonText;
    }

    public final String getButtonText() {
        return this.buttonText;
    }
}
