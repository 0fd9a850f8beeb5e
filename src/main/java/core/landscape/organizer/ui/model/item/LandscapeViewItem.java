package core.landscape.organizer.ui.model.item;

/**
 * A landscape as the organizer lists it.
 */
public final class LandscapeViewItem {
    public final String landscapeId;

    public LandscapeViewItem(String landscapeId) {
        this.landscapeId = landscapeId;
    }
}
