/*
 * A process-wide map from thread id to its ThreadController, guarded by one lock object, plus a
 * separately held main controller. Controllers register against a thread, and currentController
 * and currentDeferrer look up the calling thread's entry.
 */
package rs.lib.mp.thread;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadControllerRegistry {
	public static final ThreadControllerRegistry INSTANCE;
	/**
	 * Not guarded by the lock. getMainController throws until setMainController has run.
	 */
	public static ThreadController mainController;
	private static final HashMap<Long, ThreadController> controllersByThread;
	private static final Object lock;

	private ThreadControllerRegistry() {
	}

	public final ThreadController getControllerById(long id) {
		synchronized (lock) {
			// Returns null for an id that has no registered controller.
			return controllersByThread.get(id);
		}
	}

	public final ThreadController getController(Thread thread) {
		Intrinsics.checkNotNullParameter(thread, "thread");
		return this.getControllerById(thread.getId());
	}

	public final ThreadController getMainController() {
		ThreadController controller = mainController;
		if (controller == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mainThreadController");
		}

		return controller;
	}

	public final void setMainController(ThreadController threadController) {
		Intrinsics.checkNotNullParameter(threadController, "<set-?>");
		mainController = threadController;
	}

	public static final void register(ThreadController controller, Thread thread) {
		Intrinsics.checkNotNullParameter(controller, "controller");
		Intrinsics.checkNotNullParameter(thread, "thread");
		synchronized (lock) {
			// Registering a second controller for the same thread replaces the first.
			controllersByThread.put(thread.getId(), controller);
		}
	}

	public static final void unregister(Thread thread) {
		Intrinsics.checkNotNullParameter(thread, "thread");
		synchronized (lock) {
			controllersByThread.remove(thread.getId());
		}
	}

	public static final Deferrer currentDeferrer() {
		ThreadController controller = currentController();
		if (controller != null) {
			return controller.getDeferrer();
		} else {
			// Throws when the calling thread has no registered controller, instead of returning
			// null.
			throw new IllegalStateException("Required value was null.".toString());
		}
	}

	public static final ThreadController currentController() {
		Thread thread = Thread.currentThread();
		Intrinsics.checkNotNullExpressionValue(thread, "currentThread()");
		return INSTANCE.getController(thread);
	}

	static {
		INSTANCE = new ThreadControllerRegistry();
		controllersByThread = new HashMap<>();
		lock = new Object();
	}
}
