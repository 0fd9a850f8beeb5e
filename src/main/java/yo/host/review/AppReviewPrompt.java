/*
 * Runs the in-app review flow in two asynchronous steps. requestReview creates a ReviewManager
 * from the application context and asks it for ReviewInfo. The completion handler launches the
 * flow on the given activity only when that request succeeded, otherwise it logs and stops. Both
 * steps log their outcome.
 */
package yo.host.review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;

import lib.core.AppReview;

import rs.lib.mp.ApplicationContextAccess;
import rs.lib.mp.Log;

/**
 * Requests and launches the Play in-app review flow.
 */
public final class AppReviewPrompt implements AppReview {
	private static final void onReviewRequested(Task<ReviewInfo> request, ReviewManager manager, Activity activity, Task<ReviewInfo> it) {
		Log.info("reviewFlow success=" + request.isSuccessful());
		if (!request.isSuccessful()) return;
		// We got the ReviewInfo object
		ReviewInfo info = request.getResult();

		Task<Void> flow = manager.launchReviewFlow(activity, info);
		// Completion only means the flow has ended; it does not tell whether the user left a
		// review.
		flow.addOnCompleteListener(task -> onReviewFlowComplete(task));
	}

	private static final void onReviewFlowComplete(Task<Void> it) {
		Log.info("AppReview flow complete");
	}

	@Override
	public void requestReview(Activity activity) {
		ReviewManager manager = ReviewManagerFactory.create(ApplicationContextAccess.INSTANCE.getContext());
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task -> onReviewRequested(request, manager, activity, task));
	}
}
