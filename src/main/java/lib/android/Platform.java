package lib.android;

import android.os.Build;

/**
 * What the Android version allows.
 */
public final class Platform {
    /**
     * Scoped storage: Android 10 and later.
     */
    public static boolean isScopedStorage = Build.VERSION.SDK_INT >= 29;

    private Platform() {
    }
}
