/*
 * Robolectric tests of the lessons menu: one header and grid per section, lock marks from section
 * and letter flags, and taps that open the draw screen. A locked letter opens a purchase popup;
 * the purchase fails without payment, and the owned-SKU callback unlocks the grid. Cells are built
 * fresh through each grid's adapter, so every check sees the current lock state. Capital Letters
 * is open throughout, while in Numbers only the first letter opens without a purchase.
 */
package com.lorvoro.mozhi101;

import static com.lorvoro.mozhi101.TestSupport.analytics;
import static com.lorvoro.mozhi101.TestSupport.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.billing.BillingManager;
import com.lorvoro.mozhi101.draw.DrawActivity;
import com.lorvoro.mozhi101.lessonsmenu.LessonsMenuActivity;
import com.lorvoro.mozhi101.lessonsmenu.MyGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LessonsMenuTest {

    private static LessonsMenuActivity start() {
        return Robolectric.buildActivity(LessonsMenuActivity.class).setup().get();
    }

    /**
     * Sections are the scroll layout's children, in the order they are shown.
     */
    private static View section(LessonsMenuActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.scroll_layout)).getChildAt(index);
    }

    /**
     * A null convertView makes the adapter build a new cell, so no stale view is read.
     */
    private static View cell(LessonsMenuActivity activity, int section, int position) {
        MyGridView grid = section(activity, section).findViewById(R.id.gridview);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Locked means a visible lock icon and the letter image at half alpha; open means the icon is
     * gone and the image is at full alpha.
     */
    private static void assertLocked(View cell, boolean locked) {
        assertEquals(locked ? View.VISIBLE : View.GONE, cell.findViewById(R.id.lock_image_view).getVisibility());
        assertEquals(locked ? 0.5f : 1f, cell.findViewById(R.id.letter_image_view).getAlpha(), 0.001f);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String popupText(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void menuShowsAGridPerSectionWithSeparatorAndLocksAndBackEndsIt() {
        LessonsMenuActivity activity = start();
        String[] titles = {"Capital Letters", "Numbers"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) section(activity, i).findViewById(R.id.category_header)).getText());
            assertTrue(section(activity, i).findViewById(R.id.gridview) instanceof MyGridView);
        }
        assertLocked(cell(activity, 0, 2), false);
        // Position 3 is the separator, which holds no letter image; letters resume at position 4.
        assertNull(cell(activity, 0, 3).findViewById(R.id.letter_image_view));
        assertLocked(cell(activity, 0, 4), false);
        assertLocked(cell(activity, 1, 0), false);
        assertLocked(cell(activity, 1, 1), true);
        assertLocked(cell(activity, 1, 2), true);

        // The back button must finish the menu.
        activity.findViewById(R.id.back_button_view).performClick();
        assertTrue(activity.isFinishing());

        // Recreated, as on rotation, the menu comes back with its fragment and still takes a result.
        LessonsMenuActivity restored = Robolectric.buildActivity(LessonsMenuActivity.class).setup().recreate().get();
        // A recreated menu, as after rotation, must accept an activity result and still show both
        // sections.
        restored.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(titles.length, ((ViewGroup) restored.findViewById(R.id.scroll_layout)).getChildCount());
    }

    @Test
    public void tappingAnOpenLetterOpensTheDrawScreenForIt() {
        LessonsMenuActivity activity = start();
        // Each row gives section, position, expected category and expected letter; position 4 of
        // Capital Letters is D, just after the separator.
        String[][] taps = {{"0", "4", "Capital Letters", "D"}, {"1", "0", "Numbers", "1"}};
        for (String[] tap : taps) {
            cell(activity, Integer.parseInt(tap[0]), Integer.parseInt(tap[1])).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(DrawActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tap[2], intent.getStringExtra("category"));
            assertEquals(tap[3], intent.getStringExtra("letter"));
        }
    }

    @Test
    public void lockedLetterOffersThePurchaseWhichFailsUnpaidAndOwnedSkuUnlocks() throws Exception {
        LessonsMenuActivity activity = start();
        cell(activity, 1, 1).performClick();
        assertTrue(popup().isShowing());
        // The popup first shows the loading text; once the looper runs, it names the section key
        // and title with the price of $1.99.
        assertEquals(activity.getString(R.string.loading), popupText(R.id.message_text));

        TestSupport.idle();
        assertEquals(activity.getString(R.string.iap_purchase_message, "numbers", "Numbers", "$1.99"),
                popupText(R.id.message_text));
        View buy = popup().getContentView().findViewById(R.id.purchase_button_container);
        assertEquals(View.VISIBLE, buy.getVisibility());

        // Without payment the purchase fails: the message turns to the failure text, a cancel
        // event is logged and a cancel button appears, which closes the popup.
        buy.performClick();
        TestSupport.idle();
        assertEquals(activity.getString(R.string.iap_purchase_failure), popupText(R.id.message_text));
        assertTrue(analytics().contains("event iap2_cancel {}"));
        View cancel = popup().getContentView().findViewById(R.id.cancel_purchase);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertFalse(popup().isShowing());

        cell(activity, 1, 2).performClick();
        assertTrue(popup().isShowing());
        // Back closes an open popup first and leaves the menu running.
        activity.onBackPressed();
        assertFalse(popup().isShowing());
        assertFalse(activity.isFinishing());

        // The private listener is reached by reflection to report the Numbers SKU as owned.
        Field listener = BillingManager.class.getDeclaredField("ownedSkuListener");
        listener.setAccessible(true);
        ((BillingManager.OwnedSkuListener) listener.get(session().getBillingManager())).onSkuOwned("english.numbers");
        // A cell built after that callback shows the letter unlocked.
        assertLocked(cell(activity, 1, 2), false);
    }
}
