/*
 * Copies the content behind a URI into the imported category's folder on a worker thread, naming
 * the file after the URI's last path segment. It records the new file's URI once the copy
 * succeeds. Any IOException is rethrown unchecked, so WorkerTask reports it as the task's error.
 */
package yo.host.ui.landscape.editing;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

import rs.lib.mp.ApplicationContextAccess;
import rs.lib.mp.task.WorkerTask;

import yo.host.HostApp;
import yo.host.ui.landscape.LandscapeSource;

/**
 * Copies one landscape file the user opened into the imported category.
 */
public final class SingleLandscapeImportTask extends WorkerTask {
    private final Uri uri;
    private Uri landscapeUri;

    public SingleLandscapeImportTask(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.uri = uri;
    }

    /**
     * Where the landscape lies once imported.
     */
    public final Uri getLandscapeUri() {
        return this.landscapeUri;
    }

    @Override
    public void doRun() {
        File dir = HostApp.getInstance().getLandscapeManager().getLandscapeSource().getCategoryDir(LandscapeSource.Category.IMPORTED);
        File file = new File(dir, this.uri.getLastPathSegment());
        try (InputStream input = ApplicationContextAccess.INSTANCE.getContext().getContentResolver().openInputStream(this.uri)) {
            LandscapeImporter.copy(input, file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Set only after a successful copy, so getLandscapeUri stays null when the task fails.
        this.landscapeUri = Uri.fromFile(file);
    }
}
