package yo.host.license;

import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;

import rs.lib.mp.ApplicationContextAccess;

/**
 * Another app of the maker's, known by its package name.
 */
public final class AppPackage {
    private final String packageName;

    public AppPackage(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.packageName = packageName;
    }

    /**
     * Asks the package manager whether the package is installed.
     */
    public final boolean isInstalled() {
        try {
            ApplicationContextAccess.INSTANCE.getContext().getPackageManager().getPackageInfo(this.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
