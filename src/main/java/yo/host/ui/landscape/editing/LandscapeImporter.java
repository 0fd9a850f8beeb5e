/*
 * Reads a zip from a content URI one entry at a time and maps each two-part entry name onto a
 * landscape category folder. It copies the entry's bytes there and returns one record per copied
 * file. The cancelled flag is checked between entries, so a cancel from another thread stops the
 * loop after the current copy. An IOException ends the whole import but keeps what was already
 * copied.
 */
package yo.host.ui.landscape.editing;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.jvm.internal.Intrinsics;

import rs.lib.mp.ApplicationContextAccess;
import rs.lib.mp.Log;

import yo.host.HostApp;
import yo.host.ui.landscape.LandscapeSource;

/**
 * Restores landscapes from a backup: a zip whose entries are "category/file", the category being
 * the id of a LandscapeSource.Category ("my" or "imported"). Each file is copied into that
 * category's folder; other entries are skipped.
 */
public final class LandscapeImporter {
    /**
     * Volatile so that the loop in importFrom sees a cancel made on another thread.
     */
    private volatile boolean cancelled;

    /**
     * What was copied before the end, a cancel or a read error.
     */
    public final List<ImportedLandscape> importFrom(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Context context = ApplicationContextAccess.INSTANCE.getContext();
        LandscapeSource source = HostApp.getInstance().getLandscapeManager().getLandscapeSource();
        List<ImportedLandscape> imported = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(context.getContentResolver().openInputStream(uri))) {
            ZipEntry entry;
            while (!this.cancelled && (entry = zip.getNextEntry()) != null) {
                // For example "my/a.yla" splits to two parts and is kept, while "a.yla" or
                // "my/sub/a.yla" give other counts and are skipped.
                String[] parts = entry.getName().split("/");
                if (parts.length != 2 || entry.isDirectory()) {
                    continue;
                }
                LandscapeSource.Category category = null;
                // Matches the folder name against each category id; an unknown name leaves
                // category null and the entry is skipped.
                for (LandscapeSource.Category c : LandscapeSource.Category.values()) {
                    if (c.id.equals(parts[0])) {
                        category = c;
                    }
                }
                if (category == null) {
                    continue;
                }
                // Files.copy stops at the end of the current entry, because ZipInputStream reports
                // end of stream there; a file already there with that name is replaced.
                copy(zip, new File(source.getCategoryDir(category), parts[1]));
                imported.add(new ImportedLandscape(category.id));
            }
        } catch (IOException e) {
            // The error is logged rather than thrown, so the caller still gets the list of files
            // copied before it.
            Log.error("landscape import failed", e.toString());
        }
        return imported;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * Also used by SingleLandscapeImportTask. It makes any missing parent folders first and leaves
     * the input stream open for the caller to close.
     */
    static final void copy(InputStream input, File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static final class ImportedLandscape {
        public final String categoryId;

        public ImportedLandscape(String categoryId) {
            this.categoryId = categoryId;
        }
    }
}
