/*
 * Tests the paid-feature dialog and the store helpers in StoreIntents against a Robolectric
 * activity. Results are read from what Robolectric records: the latest dialog shown, the next
 * activity started, the latest toast and the activity's finishing flag. The calls list logs the
 * dialog's unlock, cancel and dismiss callbacks in the order they fire, so tests assert on
 * sequence. install() makes a package visible to the shadow package manager, which switches the
 * store helpers from opening a store page to launching the installed app.
 */
package yo.host.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yo.app.R;
import yo.app.view.ads.InterstitialOwner;
import yo.app.view.ads.RewardedVideoOwner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private AppCompatActivity activity;
    /**
     * Callback log in firing order, cleared between cases within a test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Android creates the manifest's providers before the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Idling the main looper lets handlers posted by the click run before the test checks.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private PaidFeatureDialog dialog() {
        // The last argument, 7, comes back as the requestCode extra on the launch Intent.
        PaidFeatureDialog d = new PaidFeatureDialog(activity, "Radar", "See the rain coming", 7);
        d.cancelCallback = () -> calls.add("cancel");
        d.dismissNotifier.add(e -> calls.add("dismiss"));
        return d;
    }

    private Dialog show(PaidFeatureDialog d) {
        d.show(() -> calls.add("unlock"));
        // show() takes the unlock callback; the Dialog that appeared is fetched from Robolectric's
        // record.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Each call consumes one recorded start, so consecutive calls see successive Intents.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fullVersionButtonOpensStoreOrLaunchesApp() {
        Dialog shown = show(dialog());
        assertEquals("Radar", text(shown, R.id.title));
        assertEquals("See the rain coming", text(shown, R.id.summary));
        assertEquals("Get Full Version", text(shown, R.id.add_button));
        // With nothing installed, the button opens the store details page for the full version.
        click(shown, R.id.add_button);
        assertEquals(Uri.parse("market://details?id=yo.app.unlimited"), nextStarted().getData());

        install("yo.app.unlimited");
        // Once installed, the same button launches the app with the dialog's request code and
        // leaves the dialog open.
        click(shown, R.id.add_button);
        Intent launch = nextStarted();
        assertEquals("yo.app.unlimited", launch.getPackage());
        assertEquals(7, launch.getIntExtra("requestCode", -1));
        assertTrue(shown.isShowing());
    }

    @Test
    public void trialUnlocksAndShowsDaysLeft() {
        PaidFeatureDialog d = dialog();
        d.setTrialDays(5);
        Dialog shown = show(d);
        // Trial days show a counter and hide the reward box; trying unlocks before the dismiss
        // notification fires.
        assertEquals("Days left: 5", text(shown, R.id.trial_days_left_notice));
        assertEquals(View.GONE, shown.findViewById(R.id.reward_box).getVisibility());
        click(shown, R.id.try_button);
        assertEquals(List.of("unlock", "dismiss"), calls);

        d = dialog();
        d.setTrialDays(1);
        // One remaining day reads as a final-day notice instead of a count.
        assertEquals("Final day", text(show(d), R.id.trial_days_left_notice));
    }

    @Test
    public void rewardUnlocksOnlyWhenWatched() {
        Dialog shown = show(dialog());
        // Without a prepared video the button reads Try and unlocks at once.
        assertEquals("Try", text(shown, R.id.watch_reward_video));
        click(shown, R.id.watch_reward_video);
        assertEquals(List.of("unlock", "dismiss"), calls);

        calls.clear();
        PaidFeatureDialog d = dialog();
        d.prepareRewardedVideo(new RewardedVideoOwner(), new InterstitialOwner());
        shown = show(d);
        assertEquals("Watch video", text(shown, R.id.watch_reward_video));
        // With an unwatched video the click closes the dialog without unlocking.
        click(shown, R.id.watch_reward_video);
        assertEquals(List.of("dismiss"), calls);
        assertFalse(shown.isShowing());

        calls.clear();
        d = dialog();
        RewardedVideoOwner owner = new RewardedVideoOwner();
        // Marked as watched, the video owner lets the click unlock.
        owner.setWatched(true);
        d.prepareRewardedVideo(owner, new InterstitialOwner());
        click(show(d), R.id.watch_reward_video);
        assertEquals(List.of("unlock", "dismiss"), calls);
    }

    @Test
    public void notNowCancels() {
        // Not now reports cancel before dismiss.
        click(show(dialog()), R.id.not_now);
        assertEquals(List.of("cancel", "dismiss"), calls);
    }

    @Test
    public void openUrlFallsBackToListingThenToast() {
        // Robolectric now refuses Intents that no activity resolves, so with none registered the
        // helper ends with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        StoreIntents.openProductPage(activity);
        assertEquals("No Activity found to open the store", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=yo.app&referrer=utm_source%3Dyowindow_free"));
        // Once the web listing Intent resolves, it is the one started.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        StoreIntents.openProductPage(activity);
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void openFullVersionLaunchesInstalledApp() {
        // The flags on the launch Intent must equal exactly NEW_TASK combined with CLEAR_TASK.
        StoreIntents.openFullVersion(activity, true);
        assertEquals(Uri.parse("market://details?id=yo.app.unlimited"), nextStarted().getData());

        install("yo.app.unlimited");
        StoreIntents.openFullVersion(activity, true);
        Intent launch = nextStarted();
        assertEquals("yo.app.unlimited", launch.getPackage());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launch.getFlags());
    }

    @Test
    public void uninstallFreeDialogShowsOnlyWithFreeApp() {
        StoreIntents.showUninstallFreeDialog(activity);
        // Without the free package no dialog appears at all.
        assertNull(ShadowDialog.getLatestDialog());

        install("yo.app.free");
        StoreIntents.showUninstallFreeDialog(activity);
        android.app.AlertDialog shown = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts an uninstall for the free package and finishes the activity.
        shown.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent delete = nextStarted();
        assertEquals("android.intent.action.DELETE", delete.getAction());
        assertEquals("package:yo.app.free", delete.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incompatibleDialogFinishesActivityWhenClosed() {
        StoreIntents.showIncompatibleDialog(activity, "x86");
        Dialog shown = ShadowDialog.getLatestDialog();
        // The activity keeps running while the dialog is open and finishes only after it is
        // dismissed.
        assertFalse(activity.isFinishing());
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getBitmapOrNullLoadsReadableImageOnly() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        // Starting from a non-null bitmap makes a null result prove the call ran and returned
        // null.
        AtomicReference<Bitmap> missing = new AtomicReference<>(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Thread t = new Thread(() -> {
            loaded.set(PicassoExtensionsKt.getBitmapOrNull(Picasso.get().load(png)));
            missing.set(PicassoExtensionsKt.getBitmapOrNull(Picasso.get().load(new File(png.getParent(), "none.png"))));
        });
        t.start();
        t.join();
        assertNotNull(loaded.get());
        assertNull(missing.get());
    }
}
