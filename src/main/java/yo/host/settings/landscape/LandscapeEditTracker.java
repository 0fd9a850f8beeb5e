package yo.host.settings.landscape;

import yo.host.license.AppPackage;

/**
 * What the user has done with landscapes, and whether the free edition is beside this one.
 */
public final class LandscapeEditTracker {
    private static final AppPackage freeApp = new AppPackage("yo.app.free");

    private LandscapeEditTracker() {
    }

    public static final boolean isFreeAppInstalled() {
        return freeApp.isInstalled();
    }
}
