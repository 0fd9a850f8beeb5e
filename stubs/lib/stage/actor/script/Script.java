// Stand-in of the app's landscape engine: a script that its actor ticks, holding only what
// OceanLifeActor and WakeScript call, with the state the actor reads and writes.
package lib.stage.actor.script;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class Script {
    private boolean running;
    private boolean cancelled;
    private Function1<Object, Unit> onFinish;

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void setOnFinishCallbackFun(Function1<Object, Unit> f) {
        onFinish = f;
    }

    public final void start() {
        running = true;
        doStart();
    }

    public final void tick(long dt) {
        if (running) doTick(dt);
    }

    /** Ends a running script: doFinish, then the finish callback. */
    public final void finish() {
        if (!running) return;
        running = false;
        doFinish();
        if (onFinish != null) onFinish.invoke(this);
    }

    public final void cancel() {
        cancelled = true;
        finish();
    }

    protected void doStart() {
    }

    protected void doTick(long dt) {
    }

    protected void doFinish() {
    }
}
