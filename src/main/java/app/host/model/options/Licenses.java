package app.host.model.options;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The app's licence. It is locked from the start, and no setting or key unlocks it: only a call to
 * setUnlocked does.
 */
public final class Licenses {
    public static final Companion Companion = new Companion(null);
    private static final Licenses instance = new Licenses();
    private boolean unlocked;

    private Licenses() {
    }

    public final boolean isUnlocked() {
        return this.unlocked;
    }

    public final void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Licenses getInstance() {
            return instance;
        }
    }
}
