import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.mp.thread.Deferrer;
import rs.lib.mp.thread.ThreadController;
import rs.lib.mp.thread.ThreadControllerRegistry;
import rs.lib.mp.thread.ThreadTask;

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
}
