package lib.android.event;

import java.util.ArrayList;
import java.util.List;

import rs.lib.mp.event.EventListener;
import rs.lib.mp.event.EventSource;

/**
 * Events for a screen. What is dispatched while no screen listens waits until one does, or until
 * clear() drops it.
 */
public final class EventSignal<T> extends EventSource<T> {
    private final List<T> pending = new ArrayList<>();

    @Override
    public void dispatch(T value) {
        if (!hasListeners()) {
            pending.add(value);
            return;
        }
        super.dispatch(value);
    }

    /**
     * Adds the screen's listener and hands it what is pending.
     */
    public final void observe(EventListener<T> listener) {
        add(listener);
        List<T> values = new ArrayList<>(pending);
        pending.clear();
        for (T value : values) {
            dispatch(value);
        }
    }

    public final void clear() {
        pending.clear();
    }
}
