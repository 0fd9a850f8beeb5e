/*
 * Batches actions for one controller's thread and runs them later in a single posted callback.
 * defer appends to the queue and posts the apply callback once until it runs. applyAll then drains
 * the queue in rounds, and each round swaps in a fresh queue so that newly deferred actions wait
 * for the next round. cancel matches actions by identity in both the waiting queue and the list
 * being drained.
 */
package rs.lib.mp.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import rs.lib.mp.ErrorReporter;
import rs.lib.mp.Log;

public final class Deferrer {
	private List<DeferredEntry> queue;
	/**
	 * The list currently being drained, so that cancel can mark its entries done and have them
	 * skipped. It is empty between rounds.
	 */
	private List<DeferredEntry> pending;
	private ThreadController controller;
	private boolean disposed;
	/**
	 * True from posting the apply callback until it starts, so repeated defers post it only once.
	 */
	private boolean scheduled;
	private boolean applying;
	private final Function0<Unit> applyAction;

	public Deferrer(ThreadController controller) {
		this.controller = controller;
		this.applyAction = new ApplyRunnable();
		this.queue = new ArrayList();
		this.pending = new ArrayList();
	}

	private void processQueue() {
		// Swapping before iterating means that actions calling defer add to the new queue and not
		// to the list being iterated.
		List queue = this.queue;
		this.queue = new ArrayList();
		this.pending = queue;

		Iterator i = queue.iterator();

		while (i.hasNext()) {
			DeferredEntry entry = (DeferredEntry) i.next();

			if (!entry.isDone()) {
				entry.getAction().invoke();
			}
		}

		this.pending = new ArrayList();
	}

	private void applyAll() {
		applying = true;

		// Actions may defer new ones, so the queue is drained in rounds, at most 121 of them.
		int n = 0;
		do {
			List current = this.queue;
			Intrinsics.checkNotNull(current);
			if (current.size() == 0) {
				break;
			}

			++n;
			processQueue();
		} while (n <= 120);

		applying = false;


		List remaining = this.queue;
		Intrinsics.checkNotNull(remaining);
		// Reached only when the 121-round limit stopped the loop. One extra round is run and the
		// leftover size is logged.
		if (remaining.size() != 0) {
			ErrorReporter.Companion.logException(new IllegalStateException("Deferrer.apply(), myQueue is not empty in the end, myQueue.length=" + this.queue.size()));
			this.processQueue();
			Log.log("after fix, myQueue.length=" + this.queue.size());
		}

		// Example: a drain that needs 6 rounds ends with n=6 and logs the milder warning, while 3
		// rounds log nothing.
		if (n > 120) {
			ErrorReporter.Companion.logException(new IllegalStateException("Deferrer.apply(), too many steps, program is unstable, n=" + n));
		} else if (n > 5) {
			ErrorReporter.Companion.logException(new IllegalStateException("Deferrer.apply(), many steps, be careful, n=" + n));
		}

	}

	public final void defer(Function0<Unit> runnable, String name) {
		Intrinsics.checkNotNullParameter(runnable, "runnable");
		Intrinsics.checkNotNullParameter(name, "name");

		ThreadController controller = this.controller;
		if (controller != null) {
			controller.assertThread();
		}

		DeferredEntry entry = new DeferredEntry(runnable, name);
		List queue = this.queue;
		Intrinsics.checkNotNull(queue);
		queue.add(entry);

		// While applyAll runs, no callback is posted, because the running loop picks up the new
		// entry in its next round.
		if (!this.scheduled && !this.applying) {
			this.scheduled = true;
			ThreadController scheduler = this.controller;
			Intrinsics.checkNotNull(scheduler);
			scheduler.postCallback(this.applyAction);
		}

	}

	/**
	 * Posts the apply callback without checking or setting scheduled, so it can add a second apply
	 * run.
	 */
	public final void scheduleApply() {
		ThreadController controller = this.controller;
		Intrinsics.checkNotNull(controller);
		controller.postCallback(this.applyAction);
	}

	public final void cancel(Function0<Unit> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "f");

		ThreadController controller = this.controller;
		if (controller != null) {
			controller.assertThread();
		}

		if (this.disposed) {
			return;
		}

		List pending = this.pending;
		Intrinsics.checkNotNull(pending);
		Iterator iterator = pending.iterator();

		while (iterator.hasNext()) {
			DeferredEntry entry = (DeferredEntry) iterator.next();
			// Compared by identity, so the same lambda instance that was passed to defer must be
			// passed here. Only the first match is marked.
			if (lambda == entry.getAction()) {
				entry.setDone(true);
				break;
			}
		}

		List queue = this.queue;
		Intrinsics.checkNotNull(queue);

		// Finds the first queued entry with this action. For an empty queue n is -1 and the loop
		// is skipped. With three entries and the match last, indices 0, 1 and 2 are checked and
		// index ends as 2.
		int n = queue.size() - 1;

		int index = -1;

		if (n >= 0) {
			int i = 0;

			while (true) {
				int next = i + 1;
				if (lambda == ((DeferredEntry) queue.get(i)).getAction()) {
					index = i;
					break;
				}

				if (next > n) {
					break;
				}

				i = next;
			}
		}

		if (index == -1) {
			return;
		}

		queue.remove(index);
	}

	/**
	 * After this, cancel and a pending apply callback return early. The queue, pending list and
	 * controller are released.
	 */
	public final void dispose() {
		this.disposed = true;
		List queue = this.queue;
		Intrinsics.checkNotNull(queue);
		queue.clear();
		this.queue = null;
		this.pending = null;
		this.controller = null;
	}

	public final void applyNow(Function0<Unit> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		ThreadController controller = this.controller;
		Intrinsics.checkNotNull(controller);
		controller.postCallback(lambda);
	}

	private final class ApplyRunnable extends Lambda implements Function0 {
		public Object invoke() {
			execute();
			return Unit.INSTANCE;
		}

		public final void execute() {
			// A callback still pending when the deferrer was disposed finds no queue to apply.
			if (Deferrer.this.disposed) {
				return;
			}
			Deferrer.this.scheduled = false;
			Deferrer.this.applyAll();
		}

		ApplyRunnable() {
			super(0);
		}
	}
}
