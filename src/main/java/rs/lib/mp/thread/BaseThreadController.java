/*
 * Base for controllers bound to the thread that constructed them. The main and background clocks
 * are resolved lazily from Platform on the first getTime or getBackgroundTime call. The lock flag
 * is read and written under the object's monitor, so another thread can toggle it.
 */
package rs.lib.mp.thread;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import rs.lib.mp.Log;
import rs.lib.mp.time.Clock;

public abstract class BaseThreadController implements ThreadController {
	private final Thread thread;
	private final Lazy mainTime;
	private final Lazy backgroundTime;
	private boolean locked;

	public BaseThreadController() {
		// Captured once here, so later thread checks compare against the constructing thread and
		// not against whichever thread uses the controller afterwards.
		Thread thread = Thread.currentThread();
		Intrinsics.checkNotNullExpressionValue(thread, "currentThread()");
		this.thread = thread;
		this.mainTime = LazyKt.lazy(MainTimeSupplier.INSTANCE);
		this.backgroundTime = LazyKt.lazy(AsyncTimeSupplier.INSTANCE);
	}

	@Override
	public void assertThread() {
		if (!isCurrentThread()) {
			// Both threads are logged before throwing, so the log shows which thread broke the
			// rule.
			Log.log("thread=" + this.thread + ", currentThread=" + Thread.currentThread());
			throw new IllegalThreadStateException("Unexpected thread");
		}
	}

	@Override
	public Clock getTime() {
		return (Clock) mainTime.getValue();
	}

	@Override
	public synchronized void lock(boolean locked) {
		this.locked = locked;
	}

	// A locked controller accepts calls from any thread.
	@Override
	public boolean isCurrentThread() {
		return isLocked() || this.thread == Thread.currentThread();
	}

	@Override
	public synchronized boolean isLocked() {
		return locked;
	}

	@Override
	public Clock getBackgroundTime() {
		return (Clock) backgroundTime.getValue();
	}

	public final Thread getThread() {
		return thread;
	}
}
