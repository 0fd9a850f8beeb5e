package rs.lib.mp.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rs.lib.mp.thread.ThreadController;
import rs.lib.mp.thread.ThreadControllerRegistry;

/**
 * Runs doRun on a worker thread and finishes on the main thread, with what doRun threw as its
 * error.
 */
public abstract class WorkerTask extends Task {
    private static final ExecutorService workers = Executors.newCachedThreadPool();

    public abstract void doRun();

    public final void start() {
        ThreadController main = ThreadControllerRegistry.INSTANCE.getMainController();
        workers.execute(() -> {
            Exception error = null;
            try {
                doRun();
            } catch (Exception e) {
                error = e;
            }
            Exception result = error;
            main.post(() -> finish(result));
        });
    }
}
