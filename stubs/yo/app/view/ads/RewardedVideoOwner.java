/*
 * Stand-in of the app's ad service: no ad network is at hand, so no ad is ever shown.
 */
package yo.app.view.ads;

/**
 * Owns the rewarded video. Its video counts as unwatched unless a test's own call says otherwise.
 */
public final class RewardedVideoOwner {
    private boolean watched;

    public final boolean isWatched() {
        return this.watched;
    }

    public final void setWatched(boolean watched) {
        this.watched = watched;
    }
}
