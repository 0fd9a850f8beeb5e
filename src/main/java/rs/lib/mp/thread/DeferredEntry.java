/*
 * Holds one deferred action and a done flag. Deferrer skips entries marked done while it drains a
 * list, which is how a cancel reaches an entry already taken off the queue.
 */
package rs.lib.mp.thread;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredEntry {
	private final Function0<Unit> action;
	private final String name;
	private boolean done;

	public DeferredEntry(Function0<Unit> action, String name) {
		Intrinsics.checkNotNullParameter(action, "lambda");
		Intrinsics.checkNotNullParameter(name, "name");
		this.action = action;
		this.name = name;
	}

	public final Function0<Unit> getAction() {
		return this.action;
	}

	public final boolean isDone() {
		return this.done;
	}

	public final void setDone(boolean done) {
		this.done = done;
	}
}
