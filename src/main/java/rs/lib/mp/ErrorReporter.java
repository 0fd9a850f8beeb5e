/*
 * Reports throwables to Android's error log together with the custom keys set so far. Those keys
 * live in one static map shared by every caller. report and Companion.logException write the same
 * output, and setCustomKey only adds keys for later reports to include.
 */
package rs.lib.mp;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reports caught exceptions. No crash-report service is at hand, so each report goes to the log
 * together with the custom keys set so far.
 */
public final class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();
    public static final Companion Companion = new Companion(null);
    /**
     * A LinkedHashMap prints keys in the order they were first set. Setting a key again replaces
     * its value but keeps its place.
     */
    private static final Map<String, String> customKeys = new LinkedHashMap<>();

    private ErrorReporter() {
    }

    public final void report(Throwable e) {
        Companion.logException(e);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void setCustomKey(String key, String value) {
            Intrinsics.checkNotNullParameter(key, "key");
            // Both writes and the log call lock the map, so a key set on another thread cannot
            // change it while toString walks it.
            synchronized (customKeys) {
                customKeys.put(key, value);
            }
        }

        public final void logException(Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
            synchronized (customKeys) {
                android.util.Log.e("ErrorReporter", e + ", keys=" + customKeys, e);
            }
        }
    }
}
