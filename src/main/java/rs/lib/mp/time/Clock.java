package rs.lib.mp.time;

import android.os.SystemClock;

/**
 * Milliseconds since boot, as the host's looper counts them.
 */
public final class Clock {
    public final long getTimeMs() {
        return SystemClock.uptimeMillis();
    }
}
