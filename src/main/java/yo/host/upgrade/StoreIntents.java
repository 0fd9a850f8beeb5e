/*
 * Builds and starts intents that send the user to the full app, its store listing, a photo picker
 * or any given URI, and shows two dialogs about installed editions. Routing depends on whether the
 * license manager reports the unlimited app as installed: if it is, the app is launched directly;
 * otherwise its store page opens. Store openings fall back from the store URL to the Play web page
 * and then to a toast, logging an analytics event either way. Every entry point is static except
 * createAppIntent, which is reached through INSTANCE.
 */
package yo.host.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.AndroidRuntimeException;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import platform.android.store.intents.UnlimitedIntents;
import platform.android.store.links.StoreLinks;

import rs.lib.mp.Analytics;
import rs.lib.mp.ErrorReporter;
import rs.lib.mp.locale.Translator;

import yo.host.HostApp;
import yo.host.settings.landscape.LandscapeEditTracker;

public final class StoreIntents {
    public static final StoreIntents INSTANCE = new StoreIntents();

    private StoreIntents() {
    }

    /**
     * When the app is installed, the launch intent carries requestCode; otherwise a VIEW intent
     * opens the unlimited store URL and requestCode is unused.
     */
    public static final Intent getAppIntent(Context context, int requestCode) {
        if (HostApp.getInstance().getLicenseManager().getUnlimitedApp().isInstalled()) {
            return INSTANCE.createAppIntent(context, requestCode);
        }
        return INSTANCE.createStoreIntent();
    }

    public static final Intent createPhotoPickIntent() {
        // A chooser over a gallery PICK of external images; the empty initial-intents array adds
        // no extra entries.
        Intent createChooser = Intent.createChooser(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Translator.translate("Photo source"));
        createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Parcelable[0]);
        return createChooser;
    }

    private final Intent createStoreIntent() {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Needed to start an activity from a non-Activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(StoreLinks.getUnlimitedStoreUrl()));
        return intent;
    }

    private final Intent createViewIntent(String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * Exceptions from startActivity are not caught here, so callers receive them.
     */
    public static final void launchApp(Context context, int requestCode) {
        context.startActivity(getAppIntent(context, requestCode));
    }

    /**
     * The launch intent uses request code 0 and passes launchFlag through; a runtime failure to
     * start is reported instead of thrown. Without the app, the product page opens through
     * openUrl.
     */
    public static final void openFullVersion(Context context, boolean launchFlag) {
        if (HostApp.getInstance().getLicenseManager().getUnlimitedApp().isInstalled()) {
            Intent intent = UnlimitedIntents.createLaunchIntent(context, 0, true, launchFlag);
            try {
                context.startActivity(intent);
            } catch (AndroidRuntimeException e) {
                ErrorReporter.INSTANCE.report(e);
            }
        } else {
            openProductPage(context);
        }
    }

    public static final void showUninstallFreeDialog(Activity activity) {
        // Does nothing unless the free edition is installed.
        if (!LandscapeEditTracker.isFreeAppInstalled()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = Translator.translate("Uninstall \"YoWindow Free\"");
        // trimIndent strips the shared leading spaces and the blank first and last lines, leaving
        // the two sentences on separate lines. The dialog is not cancelable, so the uninstall
        // button is its only exit.
        builder.setMessage(StringsKt.trimIndent("\n               " + Translator.translate("You have both Full and Free editions of YoWindow installed.") + "\n               " + Translator.translate("Please, uninstall YoWindow Free, to avoid the confusion.") + "\n               ")).setCancelable(false).setTitle(title).setPositiveButton(Translator.translate("Uninstall \"YoWindow Free\""), (dialogInterface, which) -> uninstallFreeApp(activity, dialogInterface, which));
        builder.create().show();
    }

    private static final void uninstallFreeApp(Activity activity, DialogInterface dialogInterface, int which) {
        // Asks the system to uninstall the free edition's package, then finishes the calling
        // activity.
        activity.startActivity(new Intent("android.intent.action.DELETE", Uri.fromParts("package", "yo.app.free", null)));
        activity.finish();
    }

    public static final void showIncompatibleDialog(Activity activity, String debugMark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = ":( " + debugMark;
        String message = Translator.translate("This version of the app is not compatible with your device.");
        builder.setMessage(message + " " + Translator.translate("Please, install YoWindow from Google Play."));
        builder.setTitle(title);
        builder.setPositiveButton(Translator.translate("Open Google Play"), (dialogInterface, which) -> openPlayStore(activity, dialogInterface, which));
        AlertDialog dialog = builder.create();
        // Any dismissal, including the one that follows the Play button, finishes the activity.
        dialog.setOnDismissListener(dialogInterface -> finishActivity(activity, dialogInterface));
        dialog.show();
    }

    private static final void openPlayStore(Activity activity, DialogInterface dialogInterface, int which) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(StoreLinks.getGooglePlayUrl()));
        // If no activity handles the Play URL, the exception is dropped and only the dialog
        // closes.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private static final void finishActivity(Activity activity, DialogInterface dialogInterface) {
        activity.finish();
    }

    public static final void openStoreListing(Context context) {
        INSTANCE.openUrl(context, "https://play.google.com/store/apps/details?id=yo.app&referrer=utm_source%3Dyowindow_free");
    }

    public static final void openProductPage(Context context) {
        INSTANCE.openUrl(context, StoreLinks.getUnlimitedStoreUrl());
    }

    private final void openUrl(Context context, String url) {
        // First tries the given store URL, then the Play web page, and shows a toast only when
        // neither can be opened.
        Intent viewIntent = createViewIntent(url);
        try {
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            // Fall back to the Google Play web page
            Intent fallbackIntent = createViewIntent("https://play.google.com/store/apps/details?id=yo.app&referrer=utm_source%3Dyowindow_free");
            try {
                context.startActivity(fallbackIntent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "No Activity found to open the store", Toast.LENGTH_SHORT).show();
            }
        }
        // Logged whether or not any store activity was started.
        Analytics.INSTANCE.logEvent("click_open_unlimited_in_store", null);
    }

    public static final void openUri(Activity activity, Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shows a translated error toast and reports the exception instead of letting it
            // propagate.
            Toast.makeText(activity, Translator.translate("Error"), Toast.LENGTH_SHORT).show();
            ErrorReporter.INSTANCE.report(e);
        }
    }

    public final Intent createAppIntent(Context context, int requestCode) {
        // Fails at once for a null context, before any intent is built.
        Intrinsics.checkNotNull(context);
        return UnlimitedIntents.createLaunchIntent(context, requestCode, false, false);
    }
}
