/*
 * Tests when DrawController.onScoreShown asks for an in-app review. The request count rises only
 * with review_request_enabled on, a score of 100, more than 25 finished letters and no earlier
 * request. It must also stay unchanged when the score is shown after the retry button has replaced
 * the screen. The flag lives in the process-wide FirebaseRemoteConfig, so it is reset before and
 * after each test, and each case seeds its counters in preferences first.
 */
package com.lorvoro.mozhi101;

import static com.lorvoro.mozhi101.TestSupport.analytics;
import static com.lorvoro.mozhi101.TestSupport.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.draw.DrawActivity;
import com.lorvoro.mozhi101.draw.DrawController;
import com.lorvoro.mozhi101.draw.DrawFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReviewRulesTest {

    /** The remote config is a process-wide singleton: give it the app's own defaults. */
    @Before
    @After
    public void appDefaultFlags() {
        session().getRemoteConfigHelper().fetchConfig();
    }

    private static void reviewFlag(boolean on) {
        // The map holds only the review flag.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("review_request_enabled", on));
    }

    /**
     * Seeds the counters, shows the score and returns the stored request count; a result equal to
     * the seeded count means no request was made.
     */
    private static int requestsAfter(DrawController controller, int score, int finished, int requests) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt("store_key_letter_fin_count", finished).putInt("store_key_re_rq_c", requests).commit();
        controller.onScoreShown(score);
        return session().getAppPreferences().getReviewRequestCount();
    }

    /**
     * drawController is private, so it is read by reflection from the fragment in
     * draw_activity_layout; pending transactions run first so that this fragment is attached.
     */
    private static DrawController controller(Activity activity) throws Exception {
        activity.getFragmentManager().executePendingTransactions();
        Field field = DrawFragment.class.getDeclaredField("drawController");
        field.setAccessible(true);
        return (DrawController) field.get(
                activity.getFragmentManager().findFragmentById(R.id.draw_activity_layout));
    }

    @Test
    public void noReviewWhenFlagOffScoreBelow100At25FinishedAlreadyAskedOrScreenReplaced() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(DrawActivity.class, new Intent(app, DrawActivity.class)
                .putExtra("category", "Capital Letters").putExtra("letter", "B")).setup().get();
        DrawController controller = controller(activity);

        reviewFlag(false);
        // The flag is off, so even a perfect score after 26 letters asks nothing.
        assertEquals(0, requestsAfter(controller, 100, 26, 0));
        reviewFlag(true);
        assertEquals(0, requestsAfter(controller, 99, 26, 0));
        // 25 finished letters is not above the threshold.
        assertEquals(0, requestsAfter(controller, 100, 25, 0));
        // One request already made: the count stays 1.
        assertEquals(1, requestsAfter(controller, 100, 26, 1));

        // Retry replaces the screen. The helper call runs the pending transaction, and its result
        // is discarded, so the old controller is used below and must ask nothing.
        activity.findViewById(R.id.retry_button_view).performClick();
        controller(activity);
        assertEquals(0, requestsAfter(controller, 100, 26, 0));
        // No case may log a review-request event.
        for (String line : analytics()) {
            assertFalse(line, line.startsWith("event m_rev_rq"));
        }
    }
}
