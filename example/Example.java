import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.mp.ValueRange;
import rs.lib.mp.display.Container;
import rs.lib.mp.display.MotionEvent;
import rs.lib.mp.thread.Deferrer;
import rs.lib.mp.thread.ThreadController;
import rs.lib.mp.thread.ThreadControllerRegistry;
import rs.lib.mp.thread.ThreadTask;
import yo.lib.core.landscape.scene.context.LandscapeContext;
import yo.lib.gl.ocean.life.OceanLife;
import yo.lib.gl.ocean.life.OceanLifeActor;
import yo.lib.gl.stage.landscape.LandscapeView;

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
        oceanLife();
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

    /** Plays the landscape engine (the stand-in in stubs/): one boat's voyage to the edge. */
    private void oceanLife() {
        LandscapeContext context = new LandscapeContext(800);
        OceanLife life = new OceanLife(new LandscapeView(context, 800, 400));
        life.spriteTree.symbols.put("boat", new Container(40, 20));
        OceanLifeActor boat = new OceanLifeActor(life, "boat",
                new OceanLifeActor.Companion.Params(0, 10, new ValueRange(100, 500), 0.5f, 3, 0, 0)) {};
        boat.doStageAdded();
        boat.moveToEdge(false);
        boat.startWakeScript();
        float from = boat.worldX;
        int ticks = 0;
        for (; !boat.isExited && ticks < 100; ticks++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            boat.tick(1000);
        }
        boat.doMotion(new MotionEvent(0, 0));
        boat.doStageRemoved();
        System.out.printf("boat of scale %.2f sailed at %.1f/s from x=%.0f to x=%.0f in %d s, exited: %b;"
                + " touched there, it played %s with pan %.0f%n", boat.getScale(), boat.vx, from, boat.worldX,
                ticks, boat.isExited, context.getPlayer().sound, context.getPlayer().pan);
    }
}
