/*
 * Holds the one LandscapeSource built from the given context when the manager is made, and hands
 * out that same instance.
 */
package yo.host.ui.landscape;

import android.content.Context;

/**
 * The app's landscapes.
 */
public final class LandscapeManager {
    private final LandscapeSource landscapeSource;

    public LandscapeManager(Context context) {
        this.landscapeSource = new LandscapeSource(context);
    }

    public final LandscapeSource getLandscapeSource() {
        return this.landscapeSource;
    }
}
