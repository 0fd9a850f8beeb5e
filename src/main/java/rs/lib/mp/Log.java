/*
 * Forwards messages to android.util.Log at debug, info and error levels. They go under the tag
 * "yo", except that i takes its own tag.
 */
package rs.lib.mp;

/**
 * The app's log, written to the host's log under the tag "yo".
 */
public final class Log {
    private static final String TAG = "yo";

    private Log() {
    }

    public static final void log(String message) {
        android.util.Log.d(TAG, message);
    }

    public static final void info(String message) {
        android.util.Log.i(TAG, message);
    }

    public static final void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static final void error(String message) {
        android.util.Log.e(TAG, message);
    }

    /**
     * Joins the message and details with ": ", so "load failed" and "timeout" log as "load failed:
     * timeout".
     */
    public static final void error(String message, String details) {
        android.util.Log.e(TAG, message + ": " + details);
    }
}
