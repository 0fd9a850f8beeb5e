/*
 * Runs callbacks on an Android Handler and keeps each posted lambda's Runnable in a concurrent
 * map, so a callback can be cancelled by its lambda. The controller owns a Deferrer that posts its
 * apply step through postCallback. post bypasses the map, so those runnables cannot be cancelled
 * here.
 */
package rs.lib.mp.thread;

import android.os.Handler;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import rs.lib.mp.Log;
import rs.lib.mp.event.EventSource;

public final class HandlerThreadController extends BaseThreadController {
	private final Handler handler;
	private final Deferrer deferrer;
	private final ConcurrentHashMap<Function0<Unit>, Runnable> pendingCallbacks;

	public void cancel(Function0<Unit> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		// Removing from the map first means that a callback which already ran, or was never
		// posted, leaves the handler untouched.
		Runnable runnable = this.pendingCallbacks.remove(lambda);
		if (runnable == null) {
			return;
		}

		this.handler.removeCallbacks(runnable);
	}

	public HandlerThreadController(Handler handler) {
		super();

		Intrinsics.checkNotNullParameter(handler, "handler");
		this.handler = handler;
		this.deferrer = new Deferrer(this);
		this.pendingCallbacks = new ConcurrentHashMap();
	}

	public void flush() {
	}

	public Deferrer getDeferrer() {
		return this.deferrer;
	}

	public EventSource<?> getTickSource() {
		return null;
	}

	public void dispose() {
		// Unregisters the thread that built this controller.
		ThreadControllerRegistry.unregister(getThread());
	}

	public void post(Runnable runnable) {
		Intrinsics.checkNotNullParameter(runnable, "runnable");
		this.handler.post(runnable);
	}

	public void runOrPost(Function0<Unit> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		// On the owning thread, or while the controller is locked, the lambda runs at once instead
		// of being posted.
		if (this.isCurrentThread()) {
			lambda.invoke();
		} else {
			this.postCallback(lambda);
		}

	}

	public void postCallback(Function0<Unit> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		// Removed from the map after running, unless a later post of the same lambda replaced it.
		// Posting the same lambda twice keeps only the latest runnable in the map, so cancel
		// removes only that one.
		Runnable runnable = new Runnable() {
			public void run() {
				lambda.invoke();
				pendingCallbacks.remove(lambda, this);
			}
		};
		this.pendingCallbacks.put(lambda, runnable);
		this.handler.post(runnable);
	}

	public void postDelayed(Function0<Unit> lambda, long timeMs) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		// A pending run of the same lambda, whether posted or delayed, is taken off the handler,
		// so only the newest delay takes effect.
		Runnable runnable = this.pendingCallbacks.get(lambda);
		if (runnable != null) {
			Log.log("same lambda, removed current runnable");
			handler.removeCallbacks(runnable);
		}

		runnable = () -> {
			// The entry is removed before the lambda runs, so the lambda may post itself again
			// without its new entry being removed.
			this.pendingCallbacks.remove(lambda);
			lambda.invoke();
		};

		this.pendingCallbacks.put(lambda, runnable);
		this.handler.postDelayed(runnable, timeMs);
	}
}
