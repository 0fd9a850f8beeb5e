/*
 * Tests the thread library under Robolectric, where the main looper runs queued work only when the
 * test calls idle or idleFor, so each test can check what ran before and after a drain. Helpers
 * record callback names in log, run code on a fresh thread and return what it threw, and search
 * Robolectric's captured log. The tests cover the main controller's posting, cancelling, delays,
 * lock and thread checks, the registry's per-thread lookup, Deferrer rounds, ThreadTask coalescing
 * and failure, and a sealable owner. release switches DebugConfig.DEBUG off after each test
 * because one test turns it on.
 */
package rs.lib.mp.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import rs.lib.mp.DebugConfig;
import rs.lib.mp.Platform;

@RunWith(RobolectricTestRunner.class)
public class ThreadLibraryTest {
    private final List<String> log = new ArrayList<>();

    /**
     * Makes a callback that appends s to log; keeping the returned reference lets a test cancel
     * that exact callback later.
     */
    private Function0<Unit> note(String s) {
        return () -> {
            log.add(s);
            return Unit.INSTANCE;
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the thread before returning, so the result is final; null means r finished without
     * throwing.
     */
    private static Throwable onOtherThread(Runnable r) throws InterruptedException {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                thrown.set(e);
            }
        });
        t.start();
        t.join();
        return thrown.get();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @After
    public void release() {
        DebugConfig.DEBUG = false;
    }

    @Test
    public void mainControllerRunsWorkInOrderOnItsThread() throws Exception {
        ThreadController c = ThreadControllerRegistry.currentController();
        assertSame(ThreadControllerRegistry.INSTANCE.getMainController(), c);
        c.post(() -> log.add("post"));
        c.postCallback(note("callback"));
        Function0<Unit> cancelled = note("cancelled");
        c.postCallback(cancelled);
        c.cancel(cancelled);
        c.postDelayed(note("delayed"), 100);
        c.runOrPost(note("now"));
        // On the controller's own thread runOrPost runs at once, so only "now" is logged before
        // the drain, and the cancelled callback never appears afterwards.
        assertEquals(List.of("now"), log);
        idle();
        assertEquals(List.of("now", "post", "callback"), log);
        // The delayed callback needs the clock moved by its 100 ms delay, not only a drain of work
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("now", "post", "callback", "delayed"), log);

        // From another thread runOrPost posts instead of running, so the log stays at four entries
        // until the next idle.
        assertNull(onOtherThread(() -> c.runOrPost(note("posted"))));
        assertEquals(4, log.size());
        idle();
        assertEquals("posted", log.get(4));
        assertTrue(onOtherThread(c::assertThread) instanceof IllegalThreadStateException);
    }

    @Test
    public void lockCanBeReleased() throws Exception {
        ThreadController c = ThreadControllerRegistry.currentController();
        // While the controller is locked, assertThread passes from another thread; unlocking
        // brings the check back.
        c.lock(true);
        assertNull(onOtherThread(c::assertThread));
        c.lock(false);
        assertTrue(onOtherThread(c::assertThread) instanceof IllegalThreadStateException);
    }

    @Test
    public void registryKnowsEachThreadsController() throws Exception {
        // A thread with no registered controller gets IllegalStateException from currentDeferrer.
        assertTrue(onOtherThread(ThreadControllerRegistry::currentDeferrer) instanceof IllegalStateException);
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        AtomicReference<ThreadController> found = new AtomicReference<>();
        Handler handler = new Handler(worker.getLooper());
        // Registration and lookup happen on the worker's own thread. After dispose that thread has
        // no controller, while the main thread keeps its own.
        handler.post(() -> {
            ThreadController own = new HandlerThreadController(handler);
            ThreadControllerRegistry.register(own, Thread.currentThread());
            found.set(ThreadControllerRegistry.currentController());
            own.dispose();
            assertNull(ThreadControllerRegistry.currentController());
        });
        // Idling the worker's looper lets the posted block finish before quit and before the
        // assertions read found.
        shadowOf(worker.getLooper()).idle();
        worker.quit();
        assertNotNull(found.get());
        assertSame(ThreadControllerRegistry.INSTANCE.getMainController(), ThreadControllerRegistry.currentController());
    }

    @Test
    public void deferrerRunsActionsInRounds() {
        Deferrer d = ThreadControllerRegistry.currentDeferrer();
        Function0<Unit> removed = note("removed");
        Function0<Unit> skipped = note("skipped");
        // Work deferred during a round runs in a later round, and cancelling an action that is
        // still waiting drops it. The log is therefore a, b, later, with skipped and removed
        // missing.
        d.defer(() -> {
            log.add("a");
            d.defer(note("later"), "later");
            d.cancel(skipped);
            return Unit.INSTANCE;
        }, "a");
        d.defer(skipped, "skipped");
        d.defer(removed, "removed");
        d.defer(note("b"), "b");
        d.cancel(removed);
        assertTrue(log.isEmpty());
        idle();
        assertEquals(List.of("a", "b", "later"), log);

        // A disposed Deferrer runs nothing it still held.
        Deferrer disposed = new Deferrer(ThreadControllerRegistry.currentController());
        disposed.defer(note("disposed"), "disposed");
        disposed.dispose();
        idle();
        assertEquals(List.of("a", "b", "later"), log);
    }

    @Test
    public void deferrerReportsManyRounds() {
        Deferrer d = ThreadControllerRegistry.currentDeferrer();
        int[] rounds = {0};
        Function0<Unit>[] step = new Function0[1];
        // Each step defers the next until seven have run; the test then expects a logged warning
        // that gives n=7.
        step[0] = () -> {
            if (++rounds[0] < 7) d.defer(step[0], "step");
            return Unit.INSTANCE;
        };
        d.defer(step[0], "step");
        idle();
        assertEquals(7, rounds[0]);
        assertTrue(logged("many steps, be careful, n=7"));
    }

    @Test
    public void threadTaskCoalescesRequeues() {
        int[] runs = {0};
        // Three requeues before a drain give one run. A cancel drops a pending requeue, so runs
        // stays 1. runNow runs at once, making 2, and leaves nothing queued for the next drain.
        ThreadTask task = new ThreadTask(() -> runs[0]++, "count");
        task.requeue();
        task.requeue();
        task.requeue();
        idle();
        assertEquals(1, runs[0]);

        task.requeue();
        task.cancel();
        idle();
        assertEquals(1, runs[0]);

        task.requeue();
        task.runNow();
        assertEquals(2, runs[0]);
        idle();
        assertEquals(2, runs[0]);
    }

    @Test
    public void threadTaskFailureIsReportedOrRethrown() {
        ThreadTask task = new ThreadTask(() -> {
            throw new IllegalStateException("boom");
        }, "failing");
        task.requeue();
        idle();
        // With DEBUG off, the failure is only logged, with the task's name as a key; with DEBUG
        // on, the exception escapes the looper drain.
        assertTrue(logged("boom, keys={name=failing}"));

        DebugConfig.DEBUG = true;
        task.requeue();
        assertThrows(IllegalStateException.class, ThreadLibraryTest::idle);
    }

    /**
     * Makes the protected checks of SealableThreadOwner callable from the test.
     */
    static final class Owner extends SealableThreadOwner {
        void check() {
            assertThread();
        }

        void checkSeal() {
            assertSeal();
        }
    }

    @Test
    public void sealableOwnerChecksUntilSealed() throws Exception {
        Owner owner = new Owner();
        // Made and checked on the test thread, so both checks pass.
        owner.check();
        owner.checkSeal();
        Runnable checkOnOwnedThread = () -> {
            // The other thread registers a controller of its own, so its check fails until seal.
            // After seal, assertThread passes on that thread and assertSeal throws.
            ThreadControllerRegistry.register(Platform.createDefaultThreadController(), Thread.currentThread());
            owner.check();
        };
        assertTrue(onOtherThread(checkOnOwnedThread) instanceof IllegalThreadStateException);
        owner.seal();
        assertNull(onOtherThread(checkOnOwnedThread));
        assertThrows(IllegalStateException.class, owner::checkSeal);
    }
}
