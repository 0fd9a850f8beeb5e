package core.ui.state;

import android.net.Uri;
import android.os.Bundle;

/**
 * A screen to open: id names it (the request code of its result), data and extras go with it.
 */
public final class NavigationCommand {
    public int id;
    public Uri data;
    public Bundle extras;
}
