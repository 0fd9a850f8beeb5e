/*
 * Drives the landscape editing controller through its navigation commands and activity results,
 * checking which command it emits, with which data and extras, and what it publishes afterwards.
 * organizer() routes every navigation command into commands and every changed-landscape id into
 * changed, so assertions read the latest entry through last(). thumbnail() registers a landscape
 * and creates its thumbnail file so a test can see when the controller deletes it.
 */
package yo.host.ui.landscape.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.squareup.picasso.PicassoProvider;

import core.landscape.organizer.ui.model.OrganizerParams;
import core.landscape.organizer.ui.model.item.LandscapeViewItem;
import core.ui.state.NavigationCommand;
import core.ui.state.PermissionDialogState;
import core.ui.state.ToastState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.android.Platform;
import rs.lib.mp.DebugConfig;
import yo.lib.mp.gl.landscape.model.LandscapeInfo;
import yo.lib.mp.gl.landscape.model.LandscapeInfoCollection;
import yo.skyeraser.core.LandscapeFileResolver;

@RunWith(RobolectricTestRunner.class)
public class EditLandscapeControllerTest {
    /**
     * Landscape id handed to the default controller; results for unknown landscapes fall back to
     * it and onReopenEditor() navigates to it.
     */
    private static final String OWN = "file:///landscapes/own";
    private final List<NavigationCommand> commands = new ArrayList<>();
    private final List<String> changed = new ArrayList<>();
    /**
     * Shared with each controller so a test can read the permission dialog state the controller
     * posts and answer its callback directly.
     */
    private final MutableLiveData<PermissionDialogState> permissionDialog = new MutableLiveData<>();
    private EditLandscapeController controller;

    @Before
    public void setUp() {
        // Android creates the manifest's providers before the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        controller = organizer(new OrganizerParams(OWN));
    }

    @After
    public void restore() {
        // Both flags are static, so leaving one test's change in place would alter the next test's
        // paths.
        Platform.isScopedStorage = true;
        DebugConfig.DEBUG = false;
    }

    /**
     * Controllers built within one test all append to the same commands and changed lists.
     */
    private EditLandscapeController organizer(OrganizerParams params) {
        EditLandscapeController c = new EditLandscapeController();
        c.setOrganizerParams(params);
        c.setToastState(new MutableLiveData<ToastState>());
        c.setPermissionDialogState(permissionDialog);
        c.navigationCommands.observe(commands::add);
        c.landscapeChanged.observe(changed::add);
        return c;
    }

    private NavigationCommand last() {
        return commands.get(commands.size() - 1);
    }

    private static Intent result(String id) {
        return new Intent().setData(Uri.parse(id)).putExtra("param_landscape_updated", true);
    }

    private static File thumbnail(String id) throws Exception {
        LandscapeInfo info = new LandscapeInfo(id);
        // Putting the info in the static collection makes the id known to the controller; the file
        // is created at the resolver's thumbnail path so its removal can be asserted.
        LandscapeInfoCollection.put(info);
        File file = new LandscapeFileResolver(RuntimeEnvironment.getApplication()).getThumbnailFile(info);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void galleryAsksForPermissionWithoutScopedStorage() {
        // With scoped storage on, browsing navigates at once with command 3.
        controller.onBrowseForPhoto();
        assertEquals(3, last().id);

        Platform.isScopedStorage = false;
        controller.onBrowseForPhoto();
        // Without scoped storage nothing is emitted yet; the controller posts a permission dialog
        // instead.
        assertEquals(1, commands.size());
        List<Object> granted = new ArrayList<>();
        controller.permissionGranted.observe(granted::add);
        PermissionDialogState dialog = permissionDialog.getValue();
        // An empty result and a -1 entry both leave commands unchanged, while a 0 entry emits
        // command 3 and fires permissionGranted once.
        dialog.callback.onRequestPermissionsResult(new int[0]);
        dialog.callback.onRequestPermissionsResult(new int[]{-1});
        assertEquals(1, commands.size());
        dialog.callback.onRequestPermissionsResult(new int[]{0});
        assertEquals(2, commands.size());
        assertEquals(3, last().id);
        assertEquals(1, granted.size());
    }

    @Test
    public void galleryPhotoCarriesDiscoveryOnce() {
        OrganizerParams params = new OrganizerParams(OWN);
        params.discovery = true;
        controller = organizer(params);
        Intent picked = new Intent().setData(Uri.parse("file:///photos/p.jpg"));
        // The first gallery result carries discovery=true and param_remove_source=false; the
        // repeated result shows the discovery flag is used only once.
        controller.onActivityResult(3, 10, picked);
        assertEquals(9, last().id);
        assertTrue(last().extras.getBoolean("discovery"));
        assertFalse(last().extras.getBoolean("param_remove_source"));
        controller.onActivityResult(3, 10, picked);
        assertFalse(last().extras.getBoolean("discovery"));
    }

    @Test
    public void editorOpensAtRequestedScreen() {
        controller.onCropRequested(new LandscapeViewItem("file:///landscapes/b"));
        assertEquals(7, last().id);
        assertEquals(Uri.parse("file:///landscapes/b"), last().data);
        assertEquals("crop", last().extras.getString("EXTRA_SCREEN"));
        controller.onHorizonLevelRequested(new LandscapeViewItem("file:///landscapes/b"));
        assertEquals("horizon_level", last().extras.getString("EXTRA_SCREEN"));
        // Reopening ignores the item from the earlier requests and targets the OWN id at the
        // sky_editor screen.
        controller.onReopenEditor();
        assertEquals(Uri.parse(OWN), last().data);
        assertEquals("sky_editor", last().extras.getString("EXTRA_SCREEN"));
    }

    @Test
    public void skyEditorResultPublishesKnownLandscape() throws Exception {
        File file = thumbnail("file:///landscapes/b");
        // A handled result returns true, deletes the thumbnail of b, publishes b and raises
        // photo_landscapes_made in the landscape_edit preferences from 0 to 1.
        assertTrue(controller.onActivityResult(9, 10, result("file:///landscapes/b")));
        assertFalse(file.exists());
        assertEquals("file:///landscapes/b", controller.getLandscapeLiveData().getValue().landscapeId);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1, app.getSharedPreferences("landscape_edit", 0).getInt("photo_landscapes_made", 0));
    }

    @Test
    public void unknownLandscapeFallsBackToOwnOrPublishesNothing() throws Exception {
        File own = thumbnail(OWN);
        // An id missing from LandscapeInfoCollection falls back to OWN, whose thumbnail is deleted
        // and whose id is published.
        controller.onActivityResult(9, 10, result("file:///landscapes/unknown"));
        assertFalse(own.exists());
        assertEquals(OWN, controller.getLandscapeLiveData().getValue().landscapeId);

        EditLandscapeController alone = organizer(new OrganizerParams(null));
        // With no own id there is nothing to fall back to, so nothing is published; with DEBUG on
        // the same result throws instead.
        alone.onActivityResult(9, 10, result("file:///landscapes/unknown"));
        assertNull(alone.getLandscapeLiveData().getValue());
        DebugConfig.DEBUG = true;
        assertThrows(RuntimeException.class, () -> alone.onActivityResult(9, 10, result("file:///landscapes/unknown")));
    }

    @Test
    public void editorChangesAreAnnounced() throws Exception {
        EditLandscapeController alone = organizer(new OrganizerParams(null));
        File file = thumbnail("file:///landscapes/b");
        alone.onPropertiesRequested(new LandscapeViewItem("file:///landscapes/b"));
        // A result without extra_has_changes announces nothing; with it set to true, b is
        // announced and its thumbnail removed.
        alone.onActivityResult(7, 10, new Intent().setData(Uri.parse("file:///landscapes/b")));
        assertTrue(changed.isEmpty());
        alone.onActivityResult(7, 10, new Intent().setData(Uri.parse("file:///landscapes/b")).putExtra("extra_has_changes", true));
        assertEquals(List.of("file:///landscapes/b"), changed);
        assertFalse(file.exists());
    }

    // FileProvider keeps the first cache folder it sees for good, and each test has its own: one
    // test opens the camera.
    @Test
    public void cameraPhotoSurvivesRecreationAndGoesToSkyEditorOnce() {
        OrganizerParams params = new OrganizerParams(OWN);
        params.discovery = true;
        controller = organizer(params);
        // Command 2 carries a content Uri from the yo.app.fileprovider authority pointing to a
        // .jpg file.
        controller.onOpenCamera();
        Uri photo = last().data;
        assertEquals(2, last().id);
        assertEquals("content", photo.getScheme());
        assertEquals("yo.app.fileprovider", photo.getAuthority());
        assertTrue(photo.getPath().endsWith(".jpg"));
        controller.onOutlineRequested(new LandscapeViewItem("file:///landscapes/b"));
        Bundle state = new Bundle();
        // The saved Bundle is all the recreated controller receives, so the photo Uri and the
        // discovery flag must travel through it.
        controller.onSaveInstanceState(state);

        commands.clear();
        EditLandscapeController recreated = organizer(new OrganizerParams(null));
        recreated.onRestoreInstanceState(state);
        assertTrue(recreated.isGalleryAndCameraDiscovery());
        // A null Intent is enough because the photo Uri was restored; it is forwarded as command 9
        // marked for source removal and as a camera photo, and a second identical result emits
        // nothing more.
        assertTrue(recreated.onActivityResult(2, 10, null));
        assertEquals(9, last().id);
        assertEquals(photo, last().data);
        assertTrue(last().extras.getBoolean("param_remove_source"));
        assertTrue(last().extras.getBoolean("extra_is_camera_photo"));
        recreated.onActivityResult(2, 10, null);
        assertEquals(1, commands.size());
        assertFalse(recreated.onActivityResult(5, 10, null));
        // The announced id is c from the result's data, not b from the earlier outline request.
        recreated.onActivityResult(7, 10, new Intent().setData(Uri.parse("file:///landscapes/c")).putExtra("extra_has_changes", true));
        assertEquals(List.of("file:///landscapes/c"), changed);
    }
}
