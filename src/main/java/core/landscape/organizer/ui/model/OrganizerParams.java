package core.landscape.organizer.ui.model;

/**
 * How the landscape organizer was opened: for which landscape, and whether to point out the
 * gallery and camera buttons.
 */
public final class OrganizerParams {
    public boolean discovery;
    private final String landscapeId;

    public OrganizerParams(String landscapeId) {
        this.landscapeId = landscapeId;
    }

    public final String getLandscapeId() {
        return this.landscapeId;
    }
}
