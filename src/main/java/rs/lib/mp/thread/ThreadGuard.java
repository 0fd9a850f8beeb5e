package rs.lib.mp.thread;

/**
 * Checks that the caller runs on the main controller's thread.
 */
public final class ThreadGuard {
    private ThreadGuard() {
    }

    public static final void assertMainThread() {
        ThreadControllerRegistry.INSTANCE.getMainController().assertThread();
    }
}
