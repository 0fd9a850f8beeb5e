package yo.weather.ui.mp.w;

import kotlin.jvm.internal.Intrinsics;

/**
 * A section title; an empty button text means the header has no action.
 */
public final class HeaderItem extends StationItem {
    private final String buttonText;

    public HeaderItem(String label, String buttonText) {
        super(ItemType.TYPE_HEADER, label);
        Intrinsics.checkNotNullParameter(buttonText, "buttonText");
        this.buttonText = buttonText;
    }

    public final boolean hasAction() {
        return this.buttonText.length() > 0;
    }

    public final String getButtonText() {
        return this.buttonText;
    }
}
