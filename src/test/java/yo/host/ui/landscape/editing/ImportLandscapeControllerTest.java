/*
 * Exercises the import controller on backups and single landscape files, watching the progress and
 * toast states it posts and the categories it fills in a shared ViewItemRepository. Results arrive
 * asynchronously, so tests poll with await(), which sleeps and idles the main looper so posted
 * work is delivered. file() writes test input to the cache folder, either a plain file or a zip
 * whose every entry holds its own name. One test carries a pending import through saved instance
 * state into a new controller.
 */
package yo.host.ui.landscape.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import core.landscape.organizer.ui.model.item.LandscapeViewItem;
import core.ui.state.ProgressViewState;
import core.ui.state.ToastState;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.android.Platform;
import yo.host.HostApp;
import yo.host.ui.landscape.LandscapeSource;
import yo.host.ui.landscape.repository.ViewItemRepository;

@RunWith(RobolectricTestRunner.class)
public class ImportLandscapeControllerTest {
    /**
     * Every progress state posted, in order, so tests can read the first and last entries.
     */
    private final List<ProgressViewState> progress = new ArrayList<>();
    private final List<String> toasts = new ArrayList<>();
    /**
     * One repository shared by every controller in a test, so a recreated controller fills the
     * same lists.
     */
    private final ViewItemRepository repository = new ViewItemRepository();
    private ImportLandscapeController controller;

    @Before
    public void setUp() {
        controller = screen();
    }

    @After
    public void restore() {
        Platform.isScopedStorage = true;
    }

    private ImportLandscapeController screen() {
        ImportLandscapeController c = new ImportLandscapeController();
        MutableLiveData<ProgressViewState> progressState = new MutableLiveData<>();
        progressState.observeForever(progress::add);
        MutableLiveData<ToastState> toastState = new MutableLiveData<>();
        toastState.observeForever(t -> toasts.add(t.text));
        c.setProgressViewState(progressState);
        c.setToastState(toastState);
        c.setViewItemRepository(repository);
        return c;
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds, then the final assert fails if done still
     * reports false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Uri file(String name, String... entries) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // With no entries the file holds a fixed text; otherwise each zip entry's content is its
        // own name, so a restored file can be matched to its entry.
        if (entries.length == 0) {
            Files.write(file.toPath(), "landscape".getBytes(StandardCharsets.UTF_8));
            return Uri.fromFile(file);
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return Uri.fromFile(file);
    }

    private List<String> names(String category) {
        List<String> names = new ArrayList<>();
        for (LandscapeViewItem item : repository.getItems(category)) {
            // Only the last path segment of each landscape id is kept, so tests compare bare file
            // names.
            names.add(Uri.parse(item.landscapeId).getLastPathSegment());
        }
        return names;
    }

    @Test
    public void backupIsRestoredIntoItsCategories() throws Exception {
        // Request 13 hands the zip to the import; entries under my/ land in the author list, those
        // under imported/ in recent, and notes.txt is skipped.
        controller.onActivityResult(13, 10, new Intent().setData(file("backup.zip", "my/a.yla", "my/b.yla", "imported/c.yla", "notes.txt")));
        assertEquals("Please wait...", progress.get(0).text);
        await(() -> !toasts.isEmpty() && names("recent").size() == 1 && names("author").size() == 2);
        assertEquals(List.of("Your landscapes restored"), toasts);
        assertFalse(progress.get(progress.size() - 1).isVisible);
        assertEquals(List.of("a.yla", "b.yla"), names("author"));
        assertEquals(List.of("c.yla"), names("recent"));
        // The restored a.yla in the MY category folder holds the bytes of the my/a.yla entry.
        File dir = HostApp.getInstance().getLandscapeManager().getLandscapeSource().getCategoryDir(LandscapeSource.Category.MY);
        assertEquals("my/a.yla", new String(Files.readAllBytes(new File(dir, "a.yla").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void emptyBackupFindsNothing() throws Exception {
        // A zip with no landscape entries ends with the not-found toast.
        controller.importLandscapesFromUri(file("empty.zip", "notes.txt"));
        await(() -> !toasts.isEmpty());
        assertEquals(List.of("No landscapes found"), toasts);
    }

    @Test
    public void failedImportFindsNothingAndLetsNextStart() throws Exception {
        // A Uri with nothing behind it still ends with the not-found toast and hidden progress,
        // and the next import runs to completion.
        controller.importLandscapesFromUri(Uri.parse("content://downloads/backup.zip"));
        await(() -> !toasts.isEmpty());
        assertEquals(List.of("No landscapes found"), toasts);
        assertFalse(progress.get(progress.size() - 1).isVisible);
        controller.importLandscapesFromUri(file("backup.zip", "imported/c.yla"));
        await(() -> toasts.size() == 2);
        assertEquals("Your landscapes restored", toasts.get(1));
    }

    @Test
    public void importWhileRunningIsIgnoredAndCancelLetsNextStart() throws Exception {
        Uri backup = file("backup.zip", "imported/c.yla");
        controller.importLandscapesFromUri(backup);
        // The second call while the first runs posts no progress, so only one state is recorded.
        controller.importLandscapesFromUri(backup);
        assertEquals(1, progress.size());
        controller.onImportCancel();
        assertFalse(progress.get(1).isVisible);
        // After cancelling, the abandoned import posts no toast even when given time and a looper
        // pass.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toasts.isEmpty());

        controller.importLandscapesFromUri(backup);
        await(() -> !toasts.isEmpty());
        assertEquals(List.of("Your landscapes restored"), toasts);
    }

    @Test
    public void openedLandscapeIsPublishedAfterReload() throws Exception {
        Platform.isScopedStorage = false;
        List<Uri> published = new ArrayList<>();
        // The observer checks that recent already lists forest.yla when the Uri arrives, so the
        // repository must reload before publication.
        controller.getImportedUriLiveData().observeForever(uri -> {
            assertEquals(List.of("forest.yla"), names("recent"));
            published.add(uri);
        });
        controller.onImportRequested(file("forest.yla"));
        // Without scoped storage the import starts at once, shown by visible progress.
        assertTrue(progress.get(0).isVisible);
        await(() -> !published.isEmpty());
        assertFalse(progress.get(progress.size() - 1).isVisible);
        assertEquals("forest.yla", published.get(0).getLastPathSegment());
    }

    @Test
    public void scopedStorageWaitsForPermission() throws Exception {
        List<Intent> requests = new ArrayList<>();
        HostApp.getInstance().getLandscapeManager().getLandscapeSource().onPermissionRequest.add(requests::add);
        int[] callbacks = {0};
        controller.setPermissionCallback(() -> {
            callbacks[0]++;
            return Unit.INSTANCE;
        });
        // Under scoped storage the controller calls the permission callback once and the landscape
        // source asks for a document tree, with no progress posted.
        controller.onImportRequested(file("lake.yla"));
        assertEquals(1, callbacks[0]);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, requests.get(0).getAction());
        assertTrue(progress.isEmpty());

        Bundle state = new Bundle();
        // The pending file travels only through this Bundle into a controller that never saw the
        // request.
        controller.onSaveInstanceState(state);
        ImportLandscapeController recreated = screen();
        recreated.onRestoreInstanceState(state);
        List<Uri> published = new ArrayList<>();
        recreated.getImportedUriLiveData().observeForever(published::add);
        // Result code 0 publishes nothing; result 10 then publishes lake.yla on the recreated
        // controller, while the original one keeps a null value.
        recreated.onActivityResult(12, 0, new Intent());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(published.isEmpty());
        recreated.onActivityResult(12, 10, new Intent());
        await(() -> !published.isEmpty());
        assertEquals("lake.yla", published.get(0).getLastPathSegment());
        assertNull(controller.getImportedUriLiveData().getValue());
    }
}
