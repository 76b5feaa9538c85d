/*
 * Robolectric tests of the draw screen's buttons: retry and the neighbour arrows replace the
 * single DrawFragment, share writes a PNG and starts a chooser, and back ends the screen. A
 * perfect score after more than 25 letters triggers the review request and counts it. Each test
 * starts a fresh DrawActivity from an intent carrying category and letter extras, then reads the
 * current fragment once pending transactions and the looper have run.
 */
package com.lorvoro.mozhi101;

import static com.lorvoro.mozhi101.TestSupport.analytics;
import static com.lorvoro.mozhi101.TestSupport.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.draw.DrawActivity;
import com.lorvoro.mozhi101.draw.DrawController;
import com.lorvoro.mozhi101.draw.DrawFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DrawScreenTest {

    private static DrawActivity start(String category, String letter) {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(DrawActivity.class, new Intent(app, DrawActivity.class)
                .putExtra("category", category).putExtra("letter", letter)).setup().get();
    }

    /**
     * Flushes fragment transactions and idles the looper first, so a fragment just swapped in is
     * the one found.
     */
    private static DrawFragment screen(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        TestSupport.idle();
        return (DrawFragment) activity.getFragmentManager().findFragmentById(R.id.draw_activity_layout);
    }

    /**
     * Looks the fragment up again after the click, since the click may have replaced it.
     */
    private static DrawFragment tap(Activity activity, int id) {
        screen(activity).getView().findViewById(id).performClick();
        return screen(activity);
    }

    @Test
    public void retryStartsTheLetterOverAndOpenNeighboursOpenTheirLetter() {
        DrawActivity activity = start("Capital Letters", "B");
        DrawFragment first = screen(activity);

        // Retry must yield a new fragment instance for the same letter, not reset the old one.
        DrawFragment retried = tap(activity, R.id.retry_button_view);
        assertNotSame(first, retried);
        assertEquals("B", retried.getArguments().getString("letter"));
        // From B the next arrow leads to C; from C the previous arrow leads back to B, in the same
        // category.
        assertEquals("C", tap(activity, R.id.next_letter_view).getArguments().getString("letter"));
        DrawFragment previous = tap(activity, R.id.preview_letter_view);
        assertEquals("B", previous.getArguments().getString("letter"));
        assertEquals("Capital Letters", previous.getArguments().getString("category"));
        // Every move replaces the fragment, so only one stays attached.
        assertEquals(1, activity.getFragmentManager().getFragments().size());

        // Numbers is an unowned paid section here, so the arrow to the non-free letter after 1 is
        // hidden.
        View locked = screen(start("Numbers", "1")).getView().findViewById(R.id.next_letter_view);
        assertEquals(View.INVISIBLE, locked.getVisibility());
    }

    @Test
    public void shareSavesAPictureOfTheScreenAndOpensAChooserWithItsUri() throws Exception {
        DrawActivity activity = start("Capital Letters", "B");
        tap(activity, R.id.share_button_view);
        Intent chooser = null;
        // Polls in real time, up to 500 × 10 ms = 5 s, idling the looper each round, so work done
        // outside the main looper has time to finish before the chooser is checked.
        for (int i = 0; i < 500 && chooser == null; i++) {
            Thread.sleep(10);
            TestSupport.idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content URI from the app's file provider authority, not a raw file path.
        assertEquals("com.lorvoro.english101.file.provider", stream.getAuthority());
        File png = new File(activity.getExternalFilesDir(null),
                "learn-to-write-english-alphabets-capital-letters.png");
        assertTrue(stream.getPath().endsWith(png.getName()));
        // A PNG file begins with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3 are
        // compared.
        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(header));
        }
        assertEquals("PNG", new String(header, 1, 3, "US-ASCII"));
    }

    @Test
    public void backButtonEndsTheScreenAndTheBackKeyFirstClosesThePalette() {
        DrawActivity activity = start("Capital Letters", "B");
        tap(activity, R.id.back_button_view);
        assertTrue(activity.isFinishing());

        activity = start("Capital Letters", "B");
        // Opens the colour palette; the first back press must close it and leave the activity
        // running.
        tap(activity, R.id.brush_button_view);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void perfectScoreAfterMoreThan25LettersRunsTheReviewFlowAndCountsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 26 finished letters is one above the threshold of 25 that the review request needs.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt("store_key_letter_fin_count", 26).commit();
        // The controller field is private, so reflection reaches it to report a score of 100
        // directly.
        Field controller = DrawFragment.class.getDeclaredField("drawController");
        controller.setAccessible(true);

        ((DrawController) controller.get(screen(start("Capital Letters", "B")))).onScoreShown(100);

        // The request count becomes 1, and the analytics log holds the matching event with empty
        // parameters.
        assertEquals(1, session().getAppPreferences().getReviewRequestCount());
        assertTrue(analytics().contains("event m_rev_rq_1 {}"));
    }
}
