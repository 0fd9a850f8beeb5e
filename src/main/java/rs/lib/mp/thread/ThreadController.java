/*
 * Contract for an object that owns one thread: thread checks, a lock flag, posting and cancelling
 * callbacks, a Deferrer, and main and background clocks.
 */
package rs.lib.mp.thread;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rs.lib.mp.event.EventSource;
import rs.lib.mp.time.Clock;

public interface ThreadController {
	Deferrer getDeferrer();

	void dispose();

	void assertThread();

	boolean isCurrentThread();

	boolean isLocked();

	Clock getTime();

	void post(Runnable r);

	void lock(boolean locked);

	void runOrPost(Function0<Unit> lambda);

	void postCallback(Function0<Unit> lambda);

	void postDelayed(Function0<Unit> lambda, long timeMs);

	void cancel(Function0<Unit> lambda);

	EventSource<?> getTickSource();

	Clock getBackgroundTime();

	void flush();
}
