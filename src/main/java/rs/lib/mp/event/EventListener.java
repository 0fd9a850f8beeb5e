package rs.lib.mp.event;

/**
 * Receives what an EventSource dispatches.
 */
public interface EventListener<T> {
    void onEvent(T value);
}
