/*
 * Loads a Picasso request synchronously; any throwable, main-thread misuse included, is logged and
 * null is returned.
 */
package yo.host.upgrade;

import android.graphics.Bitmap;

import com.squareup.picasso.RequestCreator;

import rs.lib.mp.Log;

public final class PicassoExtensionsKt {
    public static final Bitmap getBitmapOrNull(RequestCreator requestCreator) {
        try {
            return requestCreator.get();
        } catch (Throwable e) {
            Log.error("Picasso get error: " + e);
            return null;
        }
    }
}
