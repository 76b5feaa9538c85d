/*
 * Robolectric tests for the lessons-menu rules, covering four areas. They check how BillingManager
 * reports purchase updates to its callback and to analytics, and how failed SKU-details queries
 * show their message in the purchase popup. They also check how AppRater loads a letter with its
 * neighbours and lock state, and how LetterGridAdapter spaces its groups and unlocks. A
 * BillingClient shadow replaces the SKU query so that every query answers with the static code the
 * test last set. TestSupport supplies the shared session and the analytics log that the assertions
 * read.
 */
package com.lorvoro.mozhi101;

import static com.lorvoro.mozhi101.TestSupport.analytics;
import static com.lorvoro.mozhi101.TestSupport.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.AppRater;
import com.lorvoro.mozhi101.app.billing.BillingManager;
import com.lorvoro.mozhi101.lessonsmenu.LessonsMenuActivity;
import com.lorvoro.mozhi101.lessonsmenu.LetterGridAdapter;
import com.lorvoro.mozhi101.lessonsmenu.MyGridView;
import com.lorvoro.mozhi101.model.Letter;
import com.lorvoro.mozhi101.model.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LessonsRulesTest.FailingSkuQuery.class)
public class LessonsRulesTest {

    /** A store whose SKU-details query answers with {@link #code} and no details. */
    @Implements(BillingClient.class)
    public static class FailingSkuQuery {
        /**
         * Static because Robolectric creates the shadow instance, not the test; set it before the
         * query is triggered, since it starts at 0 and keeps its last value.
         */
        static int code;

        @Implementation
        protected void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            // Answers inside the call itself with null details, so the caller can react only to
            // the response code.
            listener.onSkuDetailsResponse(result(code), null);
        }
    }

    private static BillingResult result(int code) {
        // Only the response code is set; the debug message keeps the builder's default.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void purchaseUpdatesReportByResultCodeAndDropTheCallback() throws Exception {
        BillingManager billing = session().getBillingManager();
        List<String> calls = new ArrayList<>();
        BillingManager.PurchaseCallback callback = new BillingManager.PurchaseCallback() {
            public void onPurchaseFailed() {
                calls.add("failed");
            }

            public void onPurchasePending() {
                calls.add("pending");
            }

            public void onPurchaseSucceeded(String sku) {
                calls.add("succeeded");
            }
        };
        // Each row holds the billing response code, the purchaseState written into the purchase
        // JSON (null means no purchase list at all), and the analytics event that update must log.
        // For example, row one sends code 0 with a state-1 purchase and expects iap2_m_verify_0.
        Object[][] updates = {
                {0, "1", "iap2_m_verify_0"}, {0, "2", "iap2_pending"}, {0, null, "iap2_null"},
                {1, null, "iap2_cancel"}, {6, null, "iap2_update_0"}};
        for (Object[] update : updates) {
            // The callback is registered again before every update, because the five updates
            // produce only four recorded calls, so not every update reaches it.
            billing.launchPurchaseFlow(null, new SkuDetails("english.numbers", "$1.99"), callback);
            // The purchase JSON carries the row's purchaseState and is signed with "bad"; a null
            // state sends a null list instead.
            List<Purchase> purchases = update[1] == null ? null : Collections.singletonList(new Purchase(
                    "{\"productId\":\"english.numbers\",\"purchaseToken\":\"t\",\"purchaseState\":"
                            + update[1] + ",\"acknowledged\":false}", "bad"));
            billing.onPurchasesUpdated(result((Integer) update[0]), purchases);
            // Events without parameters are logged as "event <name> {}".
            assertTrue(analytics().contains("event " + update[2] + " {}"));
        }
        // Runs pending work so that any callback delivered later is in calls before the list is
        // compared.
        TestSupport.idle();
        assertEquals(Arrays.asList("failed", "pending", "failed", "failed"), calls);
        // None of the updates, including the OK one with a state-1 purchase, adds the SKU to the
        // purchased set.
        assertFalse(billing.getPurchasedSkus().contains("english.numbers"));
    }

    @Test
    public void skuQueryErrorsShowTheirMessageInThePurchasePopup() {
        LessonsMenuActivity activity = Robolectric.buildActivity(LessonsMenuActivity.class).setup().get();
        // The grid under test sits in the second child of scroll_layout.
        MyGridView grid = ((ViewGroup) activity.findViewById(R.id.scroll_layout)).getChildAt(1)
                .findViewById(R.id.gridview);
        // Each row holds a response code and its expected message: 2 gives the network message, -1
        // and -2 both give the store message, and 6 falls back to the generic failure.
        Object[][] errors = {
                {2, R.string.iap_network_failure}, {-1, R.string.iap_play_store_failure},
                {-2, R.string.iap_play_store_failure}, {6, R.string.iap_failure}};
        for (Object[] error : errors) {
            FailingSkuQuery.code = (Integer) error[0];
            // A new view for position 1 is clicked on each pass; the shadow answers the query with
            // the current code, so the popup is up when the next line reads it.
            grid.getAdapter().getView(1, null, grid).performClick();
            TextView message = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.message_text);
            assertEquals(activity.getString((Integer) error[1]), message.getText().toString());
            // The failing response code is logged as bil_res_code on the query event.
            assertTrue(analytics().contains("event iap2_s_query_0 {bil_res_code=" + error[0] + "}"));
        }
    }

    @Test
    public void loadedLetterKnowsItsNeighboursAndTheirLocks() {
        AppRater rater = new AppRater(context());
        Letter a = rater.loadLetter(context(), "Capital Letters", "A");
        // A is first, so it has no previous letter; D in the next check is last, so it has no
        // next.
        assertNull(a.previousLetter);
        assertEquals("B", a.nextLetter);
        // In this data B is already completed and not locked.
        assertTrue(a.nextCompleted);
        assertFalse(a.nextLocked);
        assertNull(rater.loadLetter(context(), "Capital Letters", "D").nextLetter);

        Letter one = rater.loadLetter(context(), "Numbers", "1");
        assertEquals("2", one.nextLetter);
        // The next number stays locked until the "english.numbers" SKU is owned.
        assertTrue(one.nextLocked);
        assertFalse(one.nextCompleted);
        // Adds straight into the set that getPurchasedSkus returns; the reload below sees it as
        // bought.
        session().getBillingManager().getPurchasedSkus().add("english.numbers");
        assertFalse(rater.loadLetter(context(), "Numbers", "1").nextLocked);
    }

    @Test
    public void gridSeparatesGroupsAndUnlocksOnce() {
        ArrayList<Section> sections = new AppRater(context()).loadCategories(context());
        LetterGridAdapter capitals = new LetterGridAdapter(context(), sections.get(0), 5, null);
        assertEquals(5, capitals.getCount());
        for (int i = 0; i < 5; i++) {
            // Of the five cells only position 3 is disabled: the cell that separates the groups.
            assertEquals(i != 3, capitals.isEnabled(i));
        }

        Section numbers = sections.get(1);
        LetterGridAdapter grid = new LetterGridAdapter(context(), numbers, 5, null);
        assertEquals(3, grid.getCount());
        // A one-element array so that the anonymous observer can change the count.
        int[] changes = {0};
        grid.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                changes[0]++;
            }
        });
        grid.markUnlocked();
        // The second call must not notify again, so the observer count stays at 1.
        grid.markUnlocked();
        assertEquals(1, changes[0]);
        // After the unlock, the cell at position 2 hides its lock image.
        assertEquals(View.GONE, grid.getView(2, null, null).findViewById(R.id.lock_image_view).getVisibility());
    }
}
