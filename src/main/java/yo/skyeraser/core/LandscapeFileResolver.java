/*
 * Builds the path of a landscape's PNG thumbnail in a thumbnails folder under the app's files
 * folder.
 */
package yo.skyeraser.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import yo.lib.mp.gl.landscape.model.LandscapeInfo;

/**
 * Where a landscape's files lie.
 */
public final class LandscapeFileResolver {
    private final Context context;

    public LandscapeFileResolver(Context context) {
        this.context = context;
    }

    public final File getThumbnailFile(LandscapeInfo info) {
        // Uri.encode escapes the id's slashes, so the whole id becomes one file name: "a/b" gives
        // "a%2Fb.png".
        return new File(new File(this.context.getFilesDir(), "thumbnails"), Uri.encode(info.getId()) + ".png");
    }
}
