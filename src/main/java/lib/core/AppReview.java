package lib.core;

import android.app.Activity;

/**
 * Asks the store to show its in-app review.
 */
public interface AppReview {
    void requestReview(Activity activity);
}
