package rs.lib.mp;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Usage events and user properties. No analytics service is at hand: they go to the log.
 */
public final class Analytics {
    public static final Analytics INSTANCE = new Analytics();
    public static final Analytics instance = INSTANCE;

    private Analytics() {
    }

    public final void logEvent(String name, Map<String, String> params) {
        Intrinsics.checkNotNullParameter(name, "name");
        Log.info("event " + name + (params == null ? "" : " " + params));
    }

    public final void setProperty(String name, String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Log.info("property " + name + "=" + value);
    }
}
