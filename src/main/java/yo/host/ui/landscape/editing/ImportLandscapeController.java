/*
 * Imports landscapes from a URI on a worker task and reports the outcome through progress, toast
 * and imported-URI LiveData supplied by the caller. importLandscapesFromUri runs an ImportTask
 * that may restore several landscapes, guarded by the static isImporting flag. onImportRequested
 * starts a SingleLandscapeImportTask, first asking LandscapeSource for permission under scoped
 * storage and resuming through onActivityResult with request code 12. The import and result entry
 * points assert the main thread, and setProgressViewState, setToastState and setViewItemRepository
 * must be called before use.
 */
package yo.host.ui.landscape.editing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lib.android.Platform;

import rs.lib.mp.Log;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListeners;
import rs.lib.mp.locale.Translator;
import rs.lib.mp.task.Task;
import rs.lib.mp.task.WorkerTask;
import rs.lib.mp.thread.ThreadGuard;

import yo.host.HostApp;
import yo.host.ui.landscape.LandscapeSource;
import yo.host.ui.landscape.repository.ViewItemRepository;
import core.ui.state.ProgressViewState;
import core.ui.state.ToastState;

public final class ImportLandscapeController {
    /**
     * Running multi-landscape import; set after start and nulled by its finish callback or by
     * onImportCancel.
     */
    private ImportTask importTask;
    public ViewItemRepository viewItemRepository;
    private MutableLiveData<ProgressViewState> progressViewState;
    private MutableLiveData<ToastState> toastState;
    private final MutableLiveData<Uri> importedUriState;
    /**
     * Optional hook run right after a permission request is issued; null means nothing is run.
     */
    private Function0<Unit> permissionCallback;
    /**
     * URI waiting on the scoped-storage permission; read back when request 12 returns and kept
     * across instance state.
     */
    private Uri pendingUri;
    /**
     * Static, so it spans controller instances: while one import runs, no controller can start
     * another.
     */
    private static boolean isImporting;

    /**
     * Runs LandscapeImporter.importFrom on the worker. landscapes stays null until doRun
     * completes.
     */
    static final class ImportTask extends WorkerTask {
        private final Uri uri;
        private final LandscapeImporter importer;
        private List<LandscapeImporter.ImportedLandscape> landscapes;

        public ImportTask(Uri uri) {
            super();
            Intrinsics.checkNotNullParameter(uri, "uri");
            this.uri = uri;
            this.importer = new LandscapeImporter();
        }
        public final List<LandscapeImporter.ImportedLandscape> getLandscapes() {
            return this.landscapes;
        }

        /**
         * Stops the importer as well as the task, so work already inside importFrom is asked to
         * stop too.
         */
        public final void cancelImport() {
            this.importer.cancel();
            this.cancel();
        }

        @Override
        public void doRun() {
            this.landscapes = this.importer.importFrom(this.uri);
        }

    }
    /**
     * Static-style accessors for the shared isImporting flag.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isImporting() {
            return ImportLandscapeController.isImporting;
        }

        public final void setImporting(boolean value) {
            ImportLandscapeController.isImporting = value;
        }

    }

    public ImportLandscapeController() {
        this.importedUriState = new MutableLiveData<>();
    }
    /**
     * Hides progress when the single-landscape task finishes. On success it reloads the "recent"
     * category and publishes the new landscape's URI only after that reload succeeds, so the
     * category is already refreshed when the URI arrives. A failed task or reload publishes
     * nothing.
     */
    private final void startImport(Uri uri) {
        ThreadGuard.assertMainThread();
        SingleLandscapeImportTask task = new SingleLandscapeImportTask(uri);
        Function1<Event, Unit> callback = event -> {
            // Clears any remaining finish listeners before handling the result.
            task.onFinishSignal.removeAll();
            MutableLiveData<ProgressViewState> progress = this.progressViewState;
            if (progress == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressViewState");
                throw null;
            }
            progress.setValue(ProgressViewState.HIDDEN);
            if (task.getError() == null) {
                Task reloadTask = this.getViewItemRepository().reloadCategory("recent");
                if (reloadTask != null) {
                    Function1<Event, Unit> onReloaded = reloadEvent -> {
                        if (reloadTask.isSuccess()) {
                            this.importedUriState.setValue(task.getLandscapeUri());
                        }
                        return Unit.INSTANCE;
                    };
                    reloadTask.onFinishSignal.add(EventListeners.wrap(onReloaded));
                }
            }
            return Unit.INSTANCE;
        };
        task.onFinishSignal.addOnce(EventListeners.wrap(callback));
        task.start();
    }
    public final LiveData<Uri> getImportedUriLiveData() {
        return this.importedUriState;
    }
    public final ViewItemRepository getViewItemRepository() {
        ViewItemRepository repository = this.viewItemRepository;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewItemRepository");
            throw null;
        }
        return repository;
    }
    /**
     * A call while isImporting is set is only logged and ignored. A leftover importTask with the
     * flag clear fails the state check. The flag is set before the task starts and cleared first
     * in the finish callback.
     */
    public final void importLandscapesFromUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Log.i("ImportLandscapeController", Intrinsics.stringPlus("importLandscapesFromUri: ", uri));
        ThreadGuard.assertMainThread();
        if (isImporting) {
            Log.i("ImportLandscapeController", "importLandscapesFromUri: already running");
            return;
        }
        if (this.importTask != null) {
            throw new IllegalStateException("Check failed.".toString());
        }
        ImportLandscapeController.isImporting = true;
        MutableLiveData<ProgressViewState> progress = this.progressViewState;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressViewState");
            throw null;
        }
        progress.setValue(new ProgressViewState(true, Translator.translate("Please wait..."), true));
        ImportTask task = new ImportTask(uri);
        Function1<Event, Unit> callback = event -> {
            Companion.setImporting(false);
            // A failed importer leaves no list; it counts as one that found nothing.
            List<LandscapeImporter.ImportedLandscape> landscapes = task.getLandscapes();
            if (landscapes == null) {
                landscapes = Collections.emptyList();
            }
            this.importTask = null;
            MutableLiveData<ProgressViewState> progressState = this.progressViewState;
            if (progressState == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressViewState");
                throw null;
            }
            progressState.setValue(new ProgressViewState(false));
            // Finds the first landscape in the MY category and the first in IMPORTED. For example,
            // a list holding only one IMPORTED entry reloads "recent" alone and toasts success.
            Iterator<LandscapeImporter.ImportedLandscape> iterator = landscapes.iterator();
            LandscapeImporter.ImportedLandscape myFound = null;
            while (iterator.hasNext()) {
                LandscapeImporter.ImportedLandscape element = iterator.next();
                if (Intrinsics.areEqual(element.categoryId, LandscapeSource.Category.MY.id)) {
                    myFound = element;
                    break;
                }
            }
            boolean hasMy = myFound != null;
            Iterator<LandscapeImporter.ImportedLandscape> iterator2 = landscapes.iterator();
            LandscapeImporter.ImportedLandscape importedFound = null;
            while (iterator2.hasNext()) {
                LandscapeImporter.ImportedLandscape element2 = iterator2.next();
                if (Intrinsics.areEqual(element2.categoryId, LandscapeSource.Category.IMPORTED.id)) {
                    importedFound = element2;
                    break;
                }
            }
            boolean hasImported = importedFound != null;
            // Reload the categories that received landscapes
            if (hasMy) {
                this.getViewItemRepository().reloadCategory("author");
            }
            if (hasImported) {
                this.getViewItemRepository().reloadCategory("recent");
            }
            // An empty list, including a missing one, toasts "No landscapes found".
            if (!hasMy && !hasImported) {
                MutableLiveData<ToastState> toastState = this.toastState;
                if (toastState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toastState");
                    throw null;
                }
                toastState.setValue(new ToastState(Translator.translate("No landscapes found"), true));
            }
            else {
                MutableLiveData<ToastState> toastState2 = this.toastState;
                if (toastState2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toastState");
                    throw null;
                }
                toastState2.setValue(new ToastState(Translator.translate("Your landscapes restored"), true));
            }
            return Unit.INSTANCE;
        };
        // Registered with add, so it stays attached until onImportCancel calls removeAll.
        task.onFinishSignal.add(EventListeners.wrap(callback));
        task.start();
        this.importTask = task;
    }
    /**
     * Ignores any result code other than 10, and a 10 with no intent throws. Request 13 sends the
     * picked URI to the multi-landscape import. Request 12 resumes the single import from
     * pendingUri after the permission step. Other request codes do nothing.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ThreadGuard.assertMainThread();
        if (resultCode != 10) {
            return;
        }
        if (data == null) {
            throw new IllegalStateException("Required value was null.".toString());
        }
        switch (requestCode) {
            case 13:
                Uri endpointUri = data.getData();
                if (endpointUri == null) {
                    throw new IllegalStateException("Required value was null.".toString());
                }
                this.importLandscapesFromUri(endpointUri);
                break;
            case 12:
                Uri pendingUri = this.pendingUri;
                if (pendingUri == null) {
                    throw new IllegalStateException("Required value was null.".toString());
                }
                this.startImport(pendingUri);
                break;
        }
    }
    /**
     * Under scoped storage without permission, the URI is parked and the flow resumes in
     * onActivityResult. Otherwise progress is shown and the import starts at once.
     */
    public final void onImportRequested(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        ThreadGuard.assertMainThread();
        LandscapeSource source = HostApp.getInstance().getLandscapeManager().getLandscapeSource();
        if (Platform.isScopedStorage && !source.hasPermission()) {
            this.pendingUri = uri;
            source.requestPermission();
            Function0<Unit> permissionCallback = this.permissionCallback;
            if (permissionCallback != null) {
                permissionCallback.invoke();
            }
            return;
        }
        MutableLiveData<ProgressViewState> progress = this.progressViewState;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressViewState");
            throw null;
        }
        progress.setValue(ProgressViewState.VISIBLE);
        this.startImport(uri);
    }
    /**
     * Listeners are removed before cancelling, so the finish callback cannot toast or reload after
     * a cancel. The shared flag is cleared even when no task exists.
     */
    public final void onImportCancel() {
        Log.i("ImportLandscapeController", "onImportCancel");
        MutableLiveData<ProgressViewState> progress = this.progressViewState;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressViewState");
            throw null;
        }
        progress.setValue(new ProgressViewState(false));
        ImportTask task = this.importTask;
        if (task != null) {
            task.onFinishSignal.removeAll();
            task.cancelImport();
            this.importTask = null;
        }
        ImportLandscapeController.isImporting = false;
    }
    /**
     * Restores only pendingUri; an import that was running is not restarted.
     */
    public final void onRestoreInstanceState(Bundle state) {
        Intrinsics.checkNotNullParameter(state, "state");
        Log.i("ImportLandscapeController", "onRestoreInstanceState");
        if (state.containsKey("imported_landscape_uri")) {
            this.pendingUri = (Uri) state.getParcelable("imported_landscape_uri");
        }
    }
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        Log.i("ImportLandscapeController", "onSaveInstanceState");
        if (this.pendingUri != null) {
            outState.putParcelable("imported_landscape_uri", this.pendingUri);
        }
    }
    public final void setPermissionCallback(Function0<Unit> permissionCallback) {
        this.permissionCallback = permissionCallback;
    }
    public final void setProgressViewState(MutableLiveData<ProgressViewState> viewState) {
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        this.progressViewState = viewState;
    }
    public final void setToastState(MutableLiveData<ToastState> toastState) {
        Intrinsics.checkNotNullParameter(toastState, "toastState");
        this.toastState = toastState;
    }
    public final void setViewItemRepository(ViewItemRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "<set-?>");
        this.viewItemRepository = repository;
    }
    /**
     * Static accessors giving outside code access to the private fields and the shared flag.
     */
    public static final MutableLiveData getProgressViewState(ImportLandscapeController controller) {
        return controller.progressViewState;
    }

    public static final MutableLiveData getToastState(ImportLandscapeController controller) {
        return controller.toastState;
    }

    public static final MutableLiveData getImportedUriState(ImportLandscapeController controller) {
        return controller.importedUriState;
    }

    public static final boolean isImporting() {
        return ImportLandscapeController.isImporting;
    }

    /**
     * Replaces the task reference without changing isImporting.
     */
    public static final void setImportTask(ImportLandscapeController controller, ImportTask importer) {
        controller.importTask = importer;
    }

    public static final void setImporting(boolean value) {
        ImportLandscapeController.isImporting = value;
    }

    public static final Companion Companion = new Companion(null);

}
