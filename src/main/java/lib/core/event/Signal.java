package lib.core.event;

import rs.lib.mp.event.EventSource;

/**
 * A listener list under the name its callers use.
 */
public final class Signal<T> extends EventSource<T> {
}
