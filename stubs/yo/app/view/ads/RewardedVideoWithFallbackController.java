/*
 * Stand-in of the app's ad service: no ad is shown; show() finishes at once, with success only
 * when the owner's video was marked watched.
 */
package yo.app.view.ads;

import android.app.Activity;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventSource;

public final class RewardedVideoWithFallbackController {
    public final EventSource<Event> onFinish = new EventSource<>();
    private final RewardedVideoOwner rewardedVideoOwner;

    public RewardedVideoWithFallbackController(Activity activity, RewardedVideoOwner rewardedVideoOwner, InterstitialOwner interstitialOwner) {
        this.rewardedVideoOwner = rewardedVideoOwner;
    }

    public final void show() {
        this.onFinish.dispatch(new FinishEvent(this.rewardedVideoOwner.isWatched()));
    }

    public final void dispose() {
        this.onFinish.removeAll();
    }

    public static final class FinishEvent extends Event {
        public final boolean success;

        public FinishEvent(boolean success) {
            this.success = success;
        }
    }
}
