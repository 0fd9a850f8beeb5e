import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.io.File;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import rs.lib.mp.thread.Deferrer;
import rs.lib.mp.thread.ThreadController;
import rs.lib.mp.thread.ThreadControllerRegistry;
import rs.lib.mp.thread.ThreadTask;

import androidx.lifecycle.MutableLiveData;

import core.landscape.organizer.ui.model.OrganizerParams;

import yo.app.R;
import yo.host.review.AppReviewPrompt;
import yo.host.ui.landscape.editing.EditLandscapeController;
import yo.host.upgrade.PaidFeatureDialog;
import yo.host.upgrade.PicassoExtensionsKt;
import yo.host.upgrade.StoreIntents;

/**
 * Plays the app's screens: calls each job once on made-up input and prints what came back. The
 * start (HostApp) has run before this, as Robolectric builds the application from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        threads();
        upgrade();
        editLandscape();
    }

    private void threads() {
        ThreadController main = ThreadControllerRegistry.currentController();
        System.out.println("main controller registered: " + (main == ThreadControllerRegistry.INSTANCE.getMainController()));
        main.postCallback(() -> {
            System.out.println("posted callback ran on the main thread: " + main.isCurrentThread());
            return Unit.INSTANCE;
        });
        Deferrer deferrer = ThreadControllerRegistry.currentDeferrer();
        deferrer.defer(() -> {
            System.out.println("deferred round 1");
            deferrer.defer(() -> {
                System.out.println("deferred round 2");
                return Unit.INSTANCE;
            }, "second");
            return Unit.INSTANCE;
        }, "first");
        int[] runs = {0};
        ThreadTask task = new ThreadTask(() -> runs[0]++, "example");
        task.requeue();
        task.requeue();
        idle();
        System.out.println("task requeued twice ran " + runs[0] + " time(s)");
    }

    private void upgrade() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PaidFeatureDialog prompt = new PaidFeatureDialog(activity, "Radar", "See the rain coming", 1);
        prompt.setTrialDays(5);
        prompt.dismissNotifier.add(e -> System.out.println("upgrade prompt closed"));
        prompt.show(() -> System.out.println("feature unlocked by the trial"));
        Dialog shown = ShadowDialog.getLatestDialog();
        System.out.println("upgrade prompt trial notice: " + ((TextView) shown.findViewById(R.id.trial_days_left_notice)).getText());
        shown.findViewById(R.id.try_button).performClick();
        idle();

        StoreIntents.openProductPage(activity);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("product page intent: " + store.getAction() + " " + store.getData());

        // Android creates the manifest's providers before the app starts; Robolectric leaves it to its caller.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Object[] bitmap = new Object[1];
        Thread loader = new Thread(() -> bitmap[0] = PicassoExtensionsKt.getBitmapOrNull(Picasso.get().load(new File("/no/such.png"))));
        loader.start();
        try {
            loader.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        System.out.println("blocking load of a missing image: " + bitmap[0]);

        new AppReviewPrompt().requestReview(activity);
        idle();
        ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("reviewFlow")).forEach(l -> System.out.println("in-app review: " + l.msg));
    }

    private void editLandscape() {
        EditLandscapeController editing = new EditLandscapeController();
        editing.setOrganizerParams(new OrganizerParams(null));
        editing.setToastState(new MutableLiveData<>());
        editing.navigationCommands.observe(command -> System.out.println("landscape editing: open screen " + command.id + " for " + command.data + (command.extras == null ? "" : ", camera photo " + command.extras.getBoolean("extra_is_camera_photo"))));
        editing.onOpenCamera();
        editing.onActivityResult(2, 10, null);
    }
}
