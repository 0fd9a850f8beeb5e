/*
 * Tells whether the app holds one permission by comparing ContextCompat's check against
 * PERMISSION_GRANTED, so any other result counts as not granted.
 */
package lib.android.system.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static final boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
