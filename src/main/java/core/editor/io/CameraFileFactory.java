package core.editor.io;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * New files for the camera to write, in the cache folder that the file provider shares.
 */
public final class CameraFileFactory {
    private CameraFileFactory() {
    }

    /**
     * Null when the file can't be made.
     */
    public static final File createFile(Context context, String name, String extension) {
        File dir = new File(context.getCacheDir(), "camera");
        File file = new File(dir, name + extension);
        try {
            dir.mkdirs();
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
