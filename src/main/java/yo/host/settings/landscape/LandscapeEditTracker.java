package yo.host.settings.landscape;

import android.content.Context;
import android.content.SharedPreferences;

import rs.lib.mp.ApplicationContextAccess;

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

    /**
     * Counts the photo landscapes the user has made.
     */
    public static final void onPhotoLandscapeMade() {
        SharedPreferences preferences = ApplicationContextAccess.INSTANCE.getContext().getSharedPreferences("landscape_edit", Context.MODE_PRIVATE);
        preferences.edit().putInt("photo_landscapes_made", preferences.getInt("photo_landscapes_made", 0) + 1).apply();
    }
}
