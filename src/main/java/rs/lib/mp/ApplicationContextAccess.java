/*
 * Holds the single application context. getContext returns null until setContext has run, so
 * readers such as DeviceInfo must come after it.
 */
package rs.lib.mp;

import android.content.Context;

/**
 * Holds the application context that the start hands on.
 */
public final class ApplicationContextAccess {
    public static final ApplicationContextAccess INSTANCE = new ApplicationContextAccess();
    private Context context;

    private ApplicationContextAccess() {
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }
}
