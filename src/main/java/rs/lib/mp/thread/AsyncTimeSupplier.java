/*
 * Returns the platform's asynchronous clock when invoked. BaseThreadController passes the shared
 * instance to a lazy, so the clock is fetched on first use.
 */
package rs.lib.mp.thread;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import rs.lib.mp.Platform;
import rs.lib.mp.time.Clock;

final class AsyncTimeSupplier extends Lambda<Clock> implements Function0<Clock> {
	public static final AsyncTimeSupplier INSTANCE = new AsyncTimeSupplier();

	AsyncTimeSupplier() {
		super(0);
	}

	@Override
	public final Clock invoke() {
		return Platform.getAsyncClock();
	}
}
