package rs.lib.mp.task;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventSource;

/**
 * A piece of work that tells onFinishSignal when it is done, unless it was cancelled first.
 */
public abstract class Task {
    public final EventSource<Event> onFinishSignal = new EventSource<>();
    private Exception error;
    private boolean finished;
    private boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }

    public final boolean isSuccess() {
        return this.finished && this.error == null;
    }

    /**
     * Null unless the work failed.
     */
    public final Exception getError() {
        return this.error;
    }

    protected final void finish(Exception error) {
        if (this.cancelled) {
            return;
        }
        this.error = error;
        this.finished = true;
        this.onFinishSignal.dispatch(new Event());
    }
}
