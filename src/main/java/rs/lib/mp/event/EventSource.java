package rs.lib.mp.event;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of listeners. dispatch calls each listener added before it started, in order; a listener
 * added with addOnce is removed before it is called.
 */
public class EventSource<T> {
    private final List<EventListener<T>> listeners = new ArrayList<>();
    private final List<EventListener<T>> onceListeners = new ArrayList<>();

    public final void add(EventListener<T> listener) {
        listeners.add(listener);
    }

    public final void addOnce(EventListener<T> listener) {
        listeners.add(listener);
        onceListeners.add(listener);
    }

    public final void remove(EventListener<T> listener) {
        listeners.remove(listener);
        onceListeners.remove(listener);
    }

    public final void removeAll() {
        listeners.clear();
        onceListeners.clear();
    }

    public final boolean hasListeners() {
        return !listeners.isEmpty();
    }

    public void dispatch(T value) {
        for (EventListener<T> listener : new ArrayList<>(listeners)) {
            if (onceListeners.remove(listener)) {
                listeners.remove(listener);
            }
            listener.onEvent(value);
        }
    }
}
