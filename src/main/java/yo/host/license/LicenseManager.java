package yo.host.license;

import platform.android.store.intents.UnlimitedIntents;

/**
 * What the user owns: the unlimited app counts once its package is installed.
 */
public final class LicenseManager {
    private final AppPackage unlimitedApp = new AppPackage(UnlimitedIntents.PACKAGE_NAME);

    public final AppPackage getUnlimitedApp() {
        return this.unlimitedApp;
    }
}
