/*
 * Turns organizer requests into navigation commands for the gallery, the camera and the landscape
 * editor screens, and turns the activity results that come back into published edit results and
 * change events. Each request dispatches a NavigationCommand whose id is the same code
 * onActivityResult later routes: 2 camera, 3 gallery, 7 editor on an existing landscape, 9 sky
 * editor on a new photo. setOrganizerParams, setPermissionDialogState and setToastState must be
 * called before the methods that read those fields, which otherwise throw. The camera file URI,
 * the last edited id and the discovery flag are carried across onSaveInstanceState and
 * onRestoreInstanceState.
 */
package yo.host.ui.landscape.editing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lib.android.Platform;
import lib.android.event.EventSignal;
import lib.android.system.permission.PermissionUtil;

import rs.lib.mp.Analytics;
import rs.lib.mp.ApplicationContextAccess;
import rs.lib.mp.DebugConfig;
import rs.lib.mp.Log;
import rs.lib.mp.locale.Translator;

import yo.host.settings.landscape.LandscapeParamsHandler;
import yo.host.settings.landscape.LandscapeEditTracker;
import yo.host.ui.landscape.viewmodel.ObservableLiveData;
import yo.host.ui.landscape.viewmodel.state.edit.LandscapeEditResult;
import yo.lib.mp.gl.landscape.model.LandscapeInfo;
import yo.lib.mp.gl.landscape.model.LandscapeInfoCollection;
import yo.skyeraser.core.LandscapeFileResolver;
import core.landscape.organizer.ui.model.OrganizerParams;
import core.landscape.organizer.ui.model.item.LandscapeViewItem;
import core.ui.permission.PermissionResultCallback;
import core.ui.state.NavigationCommand;
import core.ui.state.PermissionDialogState;
import core.ui.state.ToastState;
import core.editor.io.CameraFileFactory;
import core.editor.screen.EditorScreen;

public final class EditLandscapeController {
    /**
     * Id last passed to openEditor. handleEditResult compares the id an editor returns with it to
     * pick which thumbnail to drop, and it is saved with instance state.
     */
    private String editedLandscapeId;
    /**
     * Landscape the organizer was opened for, copied from OrganizerParams. When null,
     * handleEditResult reports editor results through landscapeChanged instead of
     * landscapeLiveData.
     */
    private String landscapeId;
    /**
     * Fired with null after a storage grant, once the gallery command has been dispatched.
     */
    public EventSignal<Object> permissionGranted;
    /**
     * Carries the id an editor returned when no landscapeId is set.
     */
    public EventSignal<String> landscapeChanged;
    /**
     * Screen requests for the host to carry out; the command id is also the request code
     * onActivityResult expects back.
     */
    public EventSignal<NavigationCommand> navigationCommands;
    private final Context appContext;
    /**
     * Receives one LandscapeEditResult per successful sky-editor save, read through
     * getLandscapeLiveData.
     */
    private final MutableLiveData<LandscapeEditResult> landscapeLiveData;
    /**
     * Supplied by setPermissionDialogState; until then showPermissionDialog throws.
     */
    private MutableLiveData<PermissionDialogState> permissionDialogState;
    private MutableLiveData<ToastState> toastState;
    /**
     * Target URI handed to the camera. It is kept until handleCameraResult consumes it, and it is
     * saved with instance state so a recreated controller can still open the photo.
     */
    private Uri photoFileUri;
    private OrganizerParams organizerParams;
    /**
     * Starts as params.discovery and is cleared once a gallery pick or camera photo is opened; it
     * is sent to the sky editor as the "discovery" extra.
     */
    private boolean galleryAndCameraDiscovery;
    public static final Companion Companion = new Companion(null);

    public EditLandscapeController() {
        this.permissionGranted = new EventSignal<>();
        this.landscapeChanged = new EventSignal<>();
        this.navigationCommands = new EventSignal<>();
        this.appContext = ApplicationContextAccess.INSTANCE.getContext();
        this.landscapeLiveData = new ObservableLiveData<>();
    }
    /**
     * Builds a fresh dialog state on each call so its callback is bound to this controller.
     */
    private final void showPermissionDialog() {
        Log.i("EditLandscapeController", "showPermissionDialog");
        PermissionDialogState dialogState = createPermissionDialogState();
        MutableLiveData<PermissionDialogState> liveData = this.permissionDialogState;
        if (liveData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("myPermissionDialogState");
            throw null;
        }
        liveData.setValue(dialogState);
    }
    /**
     * Reads the "extra_params" bundle written by openPhotoInSkyEditor back into
     * LandscapeParamsHandler. An intent with no extras or without that key leaves the handler
     * unchanged.
     */
    private final void restoreEditorParams(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String key = "extra_params";
        if (!intent.hasExtra(key)) {
            return;
        }
        Bundle params = intent.getBundleExtra(key);
        new LandscapeParamsHandler().restoreFromBundle(params);
    }
    /**
     * Static entry that lets the permission callback reach the private openGallery.
     */
    public static final void onStoragePermissionGranted(EditLandscapeController controller) {
        controller.openGallery();
    }
    private final void openGallery() {
        NavigationCommand command = new NavigationCommand();
        command.id = 3;
        this.navigationCommands.dispatch(command);
    }
    /**
     * onOpenCamera shows an error toast when this yields null.
     */
    private final File createCameraPhotoFile() {
        return CameraFileFactory.createFile(this.appContext, this.createCameraFileName(), ".jpg");
    }
    private final void reopenEditedLandscape() {
        String id = this.landscapeId;
        if (id != null) {
            this.openEditor(id, EditorScreen.SKY_EDITOR);
        }
    }
    /**
     * The pattern yyyyMMdd_HHmmss with Locale.US gives 15 ASCII characters: eight date digits, an
     * underscore and six time digits, appended after "camera_landscape_".
     */
    private final String createCameraFileName() {
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return Intrinsics.stringPlus("camera_landscape_", date);
    }
    /**
     * Removes the landscape's thumbnail and evicts Picasso's cached copy, so views load the new
     * image instead of the stale bitmap.
     */
    private final void deleteLandscapeFile(String landscapeId) {
        File file = new LandscapeFileResolver(this.appContext).getThumbnailFile(LandscapeInfoCollection.get(landscapeId));
        file.delete();
        Picasso.get().invalidate(file);
    }
    /**
     * Logs a discovery event for any result, then continues only for code 10 with a pending URI.
     * The photo opens with removeSource and isCameraPhoto both true. photoFileUri is cleared
     * afterwards, so a repeated result finds nothing to open.
     */
    private final void handleCameraResult(int resultCode) {
        OrganizerParams organizerParams = this.organizerParams;
        if (organizerParams == null) {
            Intrinsics.throwUninitializedPropertyAccessException("myOrganizerParams");
            throw null;
        }
        if (organizerParams.discovery) {
            Analytics.instance.logEvent("lo_discovery_camera_result", null);
        }
        if (resultCode != 10) {
            return;
        }
        Uri uri = this.photoFileUri;
        if (uri == null) {
            return;
        }
        this.openPhotoInSkyEditor(uri, true, true);
        this.photoFileUri = null;
        this.galleryAndCameraDiscovery = false;
    }
    /**
     * Requires code 10 and an intent with data. With no landscapeId, a result flagged
     * extra_has_changes drops the thumbnail of editedLandscapeId when that is set, then dispatches
     * the returned id; after a rename the thumbnail removed is the old id's. With a landscapeId,
     * only a result whose data equals it goes on to handleLandscapeEditedResult, and any other
     * result is ignored.
     */
    private final void handleEditResult(int resultCode, Intent intent) {
        if (resultCode != 10) {
            return;
        }
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String id = this.landscapeId;
        if (id == null) {
            if (!intent.getBooleanExtra("extra_has_changes", false)) {
                return;
            }
            String newId = String.valueOf(intent.getData());
            String editedId = this.editedLandscapeId;
            if (editedId != null) {
                if (!Intrinsics.areEqual(newId, editedId)) {
                    Log.i("EditLandscapeController", Intrinsics.stringPlus("onEditLandscapeResult: renamed to ", newId));
                } else {
                    editedId = newId;
                }
                deleteLandscapeFile(editedId);
            }
            this.landscapeChanged.dispatch(newId);
            return;
        }
        if (Intrinsics.areEqual(id, data.toString())) {
            handleLandscapeEditedResult(resultCode, intent);
        }
    }
    /**
     * Logs a discovery event, then for code 10 opens the picked URI with removeSource and
     * isCameraPhoto both false.
     */
    private final void handleGalleryResult(int resultCode, Intent intent) {
        OrganizerParams organizerParams = this.organizerParams;
        if (organizerParams == null) {
            Intrinsics.throwUninitializedPropertyAccessException("myOrganizerParams");
            throw null;
        }
        if (organizerParams.discovery) {
            Analytics.instance.logEvent("lo_discovery_photo_selected", null);
        }
        if (resultCode != 10) {
            return;
        }
        if (intent == null) {
            return;
        }
        this.openPhotoInSkyEditor(intent.getData(), false, false);
        this.galleryAndCameraDiscovery = false;
    }
    /**
     * Acts only on code 10 when the editor sets param_landscape_updated. It records that a photo
     * landscape was made, reapplies the editor params, then resolves the returned id in
     * LandscapeInfoCollection.
     */
    private final void handleLandscapeEditedResult(int resultCode, Intent intent) {
        if (resultCode != 10) {
            return;
        }
        if (intent == null) {
            throw new IllegalStateException("Required value was null.".toString());
        }
        boolean useCurrentId = false;
        if (!intent.getBooleanExtra("param_landscape_updated", false)) {
            return;
        }
        LandscapeEditTracker.onPhotoLandscapeMade();
        Analytics.instance.setProperty("photo_landscape_made", "true");
        this.restoreEditorParams(intent);
        String editedId = String.valueOf(intent.getData());
        LandscapeInfo info = LandscapeInfoCollection.get(editedId);
        // An unknown returned id falls back to the landscape this controller was opened with
        if (info == null) {
            String id = this.landscapeId;
            if (id != null && !Intrinsics.areEqual(id, editedId)) {
                useCurrentId = true;
            }
        }
        // Neither the returned id nor a fallback is usable: debug builds throw, and other builds
        // log and publish nothing.
        if (!useCurrentId && info == null) {
            String message = Intrinsics.stringPlus("editedLandscapeId=", editedId);
            if (DebugConfig.DEBUG) {
                throw new RuntimeException(Intrinsics.stringPlus("landscapeInfo null: ", message));
            }
            Log.error("landscapeInfo null", message);
            return;
        }
        String id;
        if (useCurrentId) {
            id = this.landscapeId;
            if (id == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
        }
        else {
            id = editedId;
        }
        // When the fallback is used, both the thumbnail removed and the published result are
        // those of the controller's own landscape.
        this.deleteLandscapeFile(id);
        // viewItem is left null, so observers get only the id.
        LandscapeEditResult result = new LandscapeEditResult();
        result.landscapeId = id;
        result.viewItem = null;
        this.landscapeLiveData.setValue(result);
    }
    /**
     * Remembers the id so a later result can be matched. Command 7 carries the id parsed as a URI
     * and the screen id under EXTRA_SCREEN.
     */
    private final void openEditor(String landscapeId, EditorScreen screen) {
        this.editedLandscapeId = landscapeId;
        NavigationCommand command = new NavigationCommand();
        command.id = 7;
        command.data = Uri.parse(landscapeId);
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_SCREEN", screen.getId());
        command.extras = bundle;
        this.navigationCommands.dispatch(command);
    }
    /**
     * Packs the current LandscapeParamsHandler state under extra_params so restoreEditorParams can
     * reapply it when the editor returns. Command 9 routes that result to
     * handleLandscapeEditedResult. Requires setOrganizerParams first.
     */
    public final void openPhotoInSkyEditor(Uri uri, boolean removeSource, boolean isCameraPhoto) {
        OrganizerParams organizerParams = this.organizerParams;
        if (organizerParams == null) {
            Intrinsics.throwUninitializedPropertyAccessException("myOrganizerParams");
            throw null;
        }
        if (organizerParams.discovery) {
            Analytics.instance.logEvent("lo_discovery_open_photo_in_se", null);
        }
        Bundle bundle = new Bundle();
        Bundle extraParams = new LandscapeParamsHandler().toBundle();
        if (extraParams != null) {
            bundle.putBundle("extra_params", extraParams);
        }
        bundle.putBoolean("param_remove_source", removeSource);
        bundle.putBoolean("discovery", this.galleryAndCameraDiscovery);
        bundle.putBoolean("extra_is_camera_photo", isCameraPhoto);
        NavigationCommand command = new NavigationCommand();
        command.id = 9;
        command.extras = bundle;
        command.data = uri;
        this.navigationCommands.dispatch(command);
    }
    /**
     * The camera, gallery and sky-editor paths read organizerParams and throw without it. This
     * also resets the discovery flag, so whichever of this and onRestoreInstanceState runs last
     * decides that flag.
     */
    public final void setOrganizerParams(OrganizerParams params) {
        Intrinsics.checkNotNullParameter(params, "params");
        this.organizerParams = params;
        this.galleryAndCameraDiscovery = params.discovery;
        this.landscapeId = params.getLandscapeId();
    }
    public final void setPermissionDialogState(MutableLiveData<PermissionDialogState> permissionDialogState) {
        Intrinsics.checkNotNullParameter(permissionDialogState, "permissionDialogState");
        this.permissionDialogState = permissionDialogState;
    }
    public final void setToastState(MutableLiveData<ToastState> toastState) {
        Intrinsics.checkNotNullParameter(toastState, "toastState");
        this.toastState = toastState;
    }
    /**
     * Asks for WRITE_EXTERNAL_STORAGE with an explanatory message shown, tagged with request code
     * 124.
     */
    public final PermissionDialogState createPermissionDialogState() {
        PermissionDialogState dialogState = new PermissionDialogState(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        // An empty result array, or a first entry other than PERMISSION_GRANTED, does nothing.
        // Only a grant opens the gallery and then fires permissionGranted.
        dialogState.callback = new PermissionResultCallback() {
            @Override
            public void onRequestPermissionsResult(int[] grantResults) {
                Intrinsics.checkNotNullParameter(grantResults, "grantResults");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EditLandscapeController.onStoragePermissionGranted(EditLandscapeController.this);
                    EditLandscapeController.this.permissionGranted.dispatch(null);
                }
            }
        };
        dialogState.showMessage = true;
        dialogState.requestCode = 124;
        dialogState.message = Translator.translate("A permission required to open files");
        return dialogState;
    }
    /**
     * Drops queued landscapeChanged and navigation events; permissionGranted is not cleared.
     */
    public final void clearPendingEvents() {
        this.landscapeChanged.clear();
        this.navigationCommands.clear();
    }
    public final LiveData<LandscapeEditResult> getLandscapeLiveData() {
        return this.landscapeLiveData;
    }
    public final boolean isGalleryAndCameraDiscovery() {
        return this.galleryAndCameraDiscovery;
    }
    /**
     * Returns true for the four codes this controller issues (2, 3, 7, 9) so the caller can stop
     * routing; any other code returns false with no effect.
     */
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("EditLandscapeController", "onActivityResult: request=" + requestCode + ", result=" + resultCode + ", " + data);
        switch (requestCode) {
            case 2:
                this.handleCameraResult(resultCode);
                break;
            case 3:
                this.handleGalleryResult(resultCode, data);
                break;
            case 7:
                this.handleEditResult(resultCode, data);
                break;
            case 9:
                this.handleLandscapeEditedResult(resultCode, data);
                break;
            default:
                return false;
        }
        return true;
    }
    /**
     * Outline, crop, horizon-level and properties requests all go through openEditor, differing
     * only in the screen passed.
     */
    public final void onOutlineRequested(LandscapeViewItem landscapeItem) {
        Intrinsics.checkNotNullParameter(landscapeItem, "landscapeItem");
        String id = landscapeItem.landscapeId;
        this.openEditor(id, EditorScreen.OUTLINE);
    }
    /**
     * Under scoped storage the gallery opens without a check. Otherwise, without the read
     * permission, a dialog asks, and its callback opens the gallery only on a grant.
     */
    public final void onBrowseForPhoto() {
        Log.i("EditLandscapeController", "onBrowseForPhoto");
        if (Platform.isScopedStorage || PermissionUtil.isGranted(this.appContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            this.openGallery();
        }
        else {
            this.showPermissionDialog();
        }
    }
    public final void onCropRequested(LandscapeViewItem landscapeViewItem) {
        Intrinsics.checkNotNullParameter(landscapeViewItem, "landscapeViewItem");
        String id = landscapeViewItem.landscapeId;
        this.openEditor(id, EditorScreen.CROP);
    }
    public final void onReopenEditor() {
        this.reopenEditedLandscape();
    }
    /**
     * The controller's own landscape goes through reopenEditedLandscape. Any other item opens
     * directly; both reach the sky editor screen.
     */
    public final void onSkyEditorRequested(LandscapeViewItem viewItem) {
        Intrinsics.checkNotNullParameter(viewItem, "viewItem");
        String landscapeId = this.landscapeId;
        if (landscapeId != null && Intrinsics.areEqual(viewItem.landscapeId, landscapeId)) {
            this.reopenEditedLandscape();
        }
        else {
            this.openEditor(viewItem.landscapeId, EditorScreen.SKY_EDITOR);
        }
    }
    public final void onHorizonLevelRequested(LandscapeViewItem landscapeItem) {
        Intrinsics.checkNotNullParameter(landscapeItem, "landscapeItem");
        String id = landscapeItem.landscapeId;
        this.openEditor(id, EditorScreen.HORIZON_LEVEL);
    }
    /**
     * From API 24 a FileProvider content URI is required to share a file with another app, and the
     * authority string must match the provider declared by the app. Earlier versions use a plain
     * file URI in the public Pictures folder.
     */
    public final void onOpenCamera() {
        Log.i("EditLandscapeController", "onOpenCamera");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = this.createCameraPhotoFile();
            if (file == null) {
                MutableLiveData<ToastState> toastState = this.toastState;
                if (toastState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("myToastState");
                    throw null;
                }
                toastState.setValue(new ToastState(Translator.translate("Error"), false));
                return;
            }
            this.photoFileUri = FileProvider.getUriForFile(this.appContext, "yo.app.fileprovider", file);
        }
        else {
            File externalStorage = Environment.getExternalStoragePublicDirectory("Pictures");
            File file2 = new File(externalStorage, Intrinsics.stringPlus(this.createCameraFileName(), ".jpg"));
            this.photoFileUri = Uri.fromFile(file2);
        }
        // Either failure shows an Error toast and dispatches nothing; on success command 2 carries
        // the target URI to the camera.
        Uri uri = this.photoFileUri;
        if (uri == null) {
            MutableLiveData<ToastState> toastState2 = this.toastState;
            if (toastState2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("myToastState");
                throw null;
            }
            toastState2.setValue(new ToastState(Translator.translate("Error"), false));
            return;
        }
        NavigationCommand command = new NavigationCommand();
        command.id = 2;
        command.data = this.photoFileUri;
        this.navigationCommands.dispatch(command);
    }
    public final void onPropertiesRequested(LandscapeViewItem landscapeViewItem) {
        Intrinsics.checkNotNullParameter(landscapeViewItem, "landscapeViewItem");
        String id = landscapeViewItem.landscapeId;
        this.openEditor(id, EditorScreen.PROPERTIES);
    }
    /**
     * Keys that are absent leave the current values; the discovery flag falls back to false when
     * missing.
     */
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
        Log.i("EditLandscapeController", "onRestoreInstanceState");
        if (savedInstanceState.containsKey("extra_photo_file_uri")) {
            this.photoFileUri = (Uri) savedInstanceState.getParcelable("extra_photo_file_uri");
        }
        if (savedInstanceState.containsKey("extra_edited_landscape_id")) {
            this.editedLandscapeId = savedInstanceState.getString("extra_edited_landscape_id", null);
        }
        this.galleryAndCameraDiscovery = savedInstanceState.getBoolean("extra_gallery_and_camera_buttons_discovery", false);
    }
    /**
     * Null values are skipped, so restore sees the key as absent rather than null.
     */
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        Log.i("EditLandscapeController", "onSaveInstanceState");
        if (this.photoFileUri != null) {
            outState.putParcelable("extra_photo_file_uri", this.photoFileUri);
        }
        if (this.editedLandscapeId != null) {
            outState.putString("extra_edited_landscape_id", this.editedLandscapeId);
        }
        outState.putBoolean("extra_gallery_and_camera_buttons_discovery", this.galleryAndCameraDiscovery);
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
