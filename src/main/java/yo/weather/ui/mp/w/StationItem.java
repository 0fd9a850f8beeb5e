package yo.weather.ui.mp.w;

import kotlin.jvm.internal.Intrinsics;

/**
 * A row of the station list: its kind, its label and whether it is selected. Loading and
 * add-station rows are plain StationItems.
 */
public class StationItem {
    private final ItemType type;
    private final String label;
    private boolean isSelected;

    public StationItem(ItemType type, String label) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(label, "label");
        this.type = type;
        this.label = label;
    }

    public final ItemType getType() {
        return this.type;
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
