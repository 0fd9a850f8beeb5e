/*
 * Binds an object to the platform thread controller at construction and checks thread use until
 * the object is sealed. After seal, thread checks are skipped and assertSeal throws.
 */
package rs.lib.mp.thread;

import rs.lib.mp.Platform;

public class SealableThreadOwner {
	private boolean isSealed;
	private ThreadController threadController;

	public SealableThreadOwner() {
		ThreadController threadController = Platform.getThreadController();
		if (threadController == null) {
			threadController = Platform.createDefaultThreadController();
		}

		this.threadController = threadController;
	}

	protected final void assertSeal() {
		if (this.isSealed) {
			throw new IllegalStateException("sealed");
		}
	}

	protected final void assertThread() {
		if (this.isSealed) {
			return;
		}

		// Checked at each call: with no platform controller, no thread check is made, even though
		// a controller was stored at construction.
		if (Platform.getThreadController() == null) {
			return;
		}

		this.threadController.assertThread();
	}

	public final ThreadController getThreadController() {
		return this.threadController;
	}

	public final boolean isSealed() {
		return isSealed;
	}

	protected void doSeal() {
	}

	public final void seal() {
		this.doSeal();
		this.isSealed = true;
	}
}
