/*
 * Wraps a Runnable as a task that can be queued on a controller's Deferrer, run at once, or
 * cancelled. The active flag is true while no run is queued: requeue clears it and defers, and
 * both a run and a cancel set it back. The same ExecutionRunnable instance is deferred each time,
 * which lets Deferrer.cancel find it by identity.
 */
package rs.lib.mp.thread;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import rs.lib.mp.DebugConfig;
import rs.lib.mp.ErrorReporter;
import rs.lib.mp.Platform;

/**
 * Runs a Runnable through the controller's Deferrer under the given name. State changes go through
 * runOrPost, so they happen on the controller's thread.
 */
public final class ThreadTask {
	private Runnable function;
	private final String name;
	private final Function0<Unit> runnable;
	private ThreadController controller;
	private Deferrer deferrer;
	private boolean active;

	public ThreadTask(Runnable function, String name, ThreadController controller) {
		Intrinsics.checkNotNullParameter(function, "function");
		Intrinsics.checkNotNullParameter(name, "name");
		this.function = function;
		this.name = name;
		this.runnable = new ExecutionRunnable();
		// With no controller given, the platform's controller is used, or a default one when the
		// platform has none.
		if (controller == null) {
			controller = Platform.getThreadController();
			if (controller == null) {
				controller = Platform.createDefaultThreadController();
			}
		}
		this.controller = controller;
		this.active = true;
		this.deferrer = controller.getDeferrer();
	}

	public ThreadTask(Runnable function, String name) {
		this(function, name, null);

		Intrinsics.checkNotNullParameter(function, "function");
		Intrinsics.checkNotNullParameter(name, "name");
	}

	public final void requeue() {
		controller.runOrPost(new RequeueRunnable());
	}

	public final void runNow() {
		controller.runOrPost(new RunNowRunnable());
	}

	public final void cancel() {
		controller.runOrPost(new CancelRunnable());
	}

	public final void reset() {
	}

	public final boolean isActive() {
		return this.active;
	}

	private final class RequeueRunnable extends Lambda implements Function0 {
		public Object invoke() {
			execute();
			return Unit.INSTANCE;
		}

		public final void execute() {
			// A second requeue while a run is queued does nothing, so the task is deferred at most
			// once at a time.
			if (!ThreadTask.this.isActive()) return;
			ThreadTask.this.active = false;
			// When the controller is locked, active is already cleared but nothing is deferred.
			if (ThreadTask.this.controller.isLocked()) return;
			ThreadTask.this.deferrer.defer(ThreadTask.this.runnable, ThreadTask.this.name);
		}

		RequeueRunnable() {
			super(0);
		}
	}

	private final class RunNowRunnable extends Lambda implements Function0 {
		public Object invoke() {
			execute();
			return Unit.INSTANCE;
		}

		public final void execute() {
			// Acts only when a run is queued. cancel goes through runOrPost, which runs at once on
			// this thread, so the queued entry is cancelled before the direct run.
			if (ThreadTask.this.isActive()) return;
			ThreadTask.this.cancel();
			ThreadTask.this.runnable.invoke();
		}

		RunNowRunnable() {
			super(0);
		}
	}

	private final class CancelRunnable extends Lambda implements Function0
	{
		public Object invoke() {
			execute();
			return Unit.INSTANCE;
		}

		public final void execute() {
			if (ThreadTask.this.isActive()) return;
			ThreadTask.this.active = true;
			ThreadTask.this.deferrer.cancel(ThreadTask.this.runnable);
		}

		CancelRunnable() {
			super(0);
		}
	}

	private final class ExecutionRunnable extends Lambda implements Function0
	{
		public Object invoke() {
			execute();
			return Unit.INSTANCE;
		}

		public final void execute() {
			// Set before the call, so the function can requeue its own task from inside.
			ThreadTask.this.active = true;
			try {
				ThreadTask.this.function.run();
			} catch (Exception e) {
				// In debug builds the exception propagates. Otherwise it is reported with the task
				// name as a custom key.
				if (DebugConfig.DEBUG) throw e;
				ErrorReporter.Companion.setCustomKey("name", ThreadTask.this.name);
				ErrorReporter.Companion.logException(e);
			}
		}

		ExecutionRunnable() {
			super(0);
		}
	}
}
