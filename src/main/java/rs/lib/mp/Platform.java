package rs.lib.mp;

import android.os.Handler;
import android.os.Looper;

import rs.lib.mp.thread.HandlerThreadController;
import rs.lib.mp.thread.ThreadController;
import rs.lib.mp.thread.ThreadControllerRegistry;
import rs.lib.mp.time.Clock;

/**
 * The host's clocks and thread controllers.
 */
public final class Platform {
    private static final Clock mainClock = new Clock();
    private static final Clock asyncClock = new Clock();

    private Platform() {
    }

    public static final Clock getMainClock() {
        return mainClock;
    }

    public static final Clock getAsyncClock() {
        return asyncClock;
    }

    /**
     * Milliseconds of the main clock.
     */
    public static final long getTime() {
        return mainClock.getTimeMs();
    }

    /**
     * The controller registered for the calling thread, null when there is none.
     */
    public static final ThreadController getThreadController() {
        return ThreadControllerRegistry.currentController();
    }

    /**
     * A controller on the calling thread's looper, which is prepared when the thread has none. It
     * is not registered.
     */
    public static final ThreadController createDefaultThreadController() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        return new HandlerThreadController(new Handler(Looper.myLooper()));
    }
}
