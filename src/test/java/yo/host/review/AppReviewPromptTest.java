/*
 * Checks that requesting an in-app review from a plain Robolectric activity, with no store app
 * present, ends in a logged failure.
 */
package yo.host.review;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppReviewPromptTest {
    @Test
    public void requestWithoutStoreAppLogsItsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppReviewPrompt().requestReview(activity);
        // Polls for up to 50 rounds of 20 ms, idling the main looper each time so a result posted
        // there gets logged.
        for (int i = 0; i < 50 && ShadowLog.getLogs().stream().noneMatch(l -> l.msg.startsWith("reviewFlow success=")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("reviewFlow success=false")));
    }
}
