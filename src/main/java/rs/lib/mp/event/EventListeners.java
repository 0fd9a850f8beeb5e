package rs.lib.mp.event;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EventListeners {
    private EventListeners() {
    }

    /**
     * A listener that calls the given function.
     */
    public static final <T> EventListener<T> wrap(Function1<? super T, Unit> function) {
        return function::invoke;
    }
}
