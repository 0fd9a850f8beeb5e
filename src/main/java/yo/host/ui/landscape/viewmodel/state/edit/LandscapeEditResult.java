package yo.host.ui.landscape.viewmodel.state.edit;

import core.landscape.organizer.ui.model.item.LandscapeViewItem;

/**
 * A landscape that an editor has changed.
 */
public final class LandscapeEditResult {
    public String landscapeId;
    public LandscapeViewItem viewItem;
}
