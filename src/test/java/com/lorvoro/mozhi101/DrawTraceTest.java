/*
 * Robolectric tests that trace the letter A on the draw screen at each difficulty. Easy mode shows
 * a dots layer and a seven-circle look-ahead window, and animates a hand hint after 3 s of looper
 * time. As points are reached it grows the trail and fills stars; at the end it plays the success
 * sound, counts the letter and shows the score. Normal mode drops the dots but keeps the window,
 * and freestyle replaces tracing with a freehand pad; the palette and the repeat-pronunciation
 * setting are checked too. Grid points map to pixels as value × view size / 500.
 */
package com.lorvoro.mozhi101;

import static com.lorvoro.mozhi101.DrawSupport.dots;
import static com.lorvoro.mozhi101.DrawSupport.draw;
import static com.lorvoro.mozhi101.DrawSupport.filledStars;
import static com.lorvoro.mozhi101.DrawSupport.start;
import static com.lorvoro.mozhi101.DrawSupport.touch;
import static com.lorvoro.mozhi101.DrawSupport.trace;
import static com.lorvoro.mozhi101.TestSupport.session;
import static com.lorvoro.mozhi101.TestSupport.sounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.draw.DotsView;
import com.lorvoro.mozhi101.draw.DrawActivity;
import com.lorvoro.mozhi101.draw.FreehandView;
import com.lorvoro.mozhi101.draw.SmoothPathView;
import com.lorvoro.mozhi101.draw.StrokeView;
import com.lorvoro.mozhi101.model.Difficulty;
import com.lorvoro.mozhi101.model.Vertex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawTraceTest {

    /** The last child of the drawing area of that type, or null. */
    private static <T extends View> T child(DrawActivity activity, Class<T> type) {
        ViewGroup area = activity.findViewById(R.id.draw_view);
        T found = null;
        for (int i = 0; i < area.getChildCount(); i++) {
            if (type.isInstance(area.getChildAt(i))) {
                found = type.cast(area.getChildAt(i));
            }
        }
        return found;
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper's clock, running every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void easyTraceShowsDotsWindowAndHandCollectsPointsFillsStarsAndFinishes() throws Exception {
        DrawActivity activity = start(Difficulty.EASY);
        assertNotNull(child(activity, DotsView.class));
        StrokeView strokes = child(activity, StrokeView.class);
        int size = strokes.getLayoutParams().width;
        List<Vertex> dots = dots(activity);

        ShadowCanvas window = draw(strokes);
        // The window draws seven circles, the last on dot 6; with a 1000 px view, for example, a
        // grid y of 250 maps to 500 px.
        assertEquals(7, window.getCirclePaintHistoryCount());
        assertEquals(dots.get(6).y * size / 500, window.getDrawnCircle(6).centerY, 0.01);
        ImageView hand = child(activity, ImageView.class);
        // No hint animation at first; after 3 s of looper time the hand has seven.
        assertEquals(0, shadowOf(hand).getAnimations().size());
        idleFor(3000);
        assertEquals(7, shadowOf(hand).getAnimations().size());

        // The first eight points give a trail spanning from dot 0's height to dot 7's, within a
        // pixel, and fill one star.
        trace(strokes, dots.subList(0, 8));
        RectF trail = new RectF();
        draw(child(activity, SmoothPathView.class)).getDrawnPath(0).computeBounds(trail, true);
        assertEquals(dots.get(0).y * size / 500, trail.top, 1);
        assertEquals(dots.get(7).y * size / 500, trail.bottom, 1);
        assertEquals(1, filledStars(activity.findViewById(R.id.stars_view)));
        // Reaching the remaining points fills all five stars and completes the letter.
        trace(strokes, dots.subList(8, dots.size()));
        assertEquals(5, filledStars(activity.findViewById(R.id.stars_view)));

        // With the completion sound preference on, EventTracker picks v2_success when the remote
        // v2 flag is set.
        assertTrue(sounds().wasResourcePlayed(R.raw.v2_success));
        assertEquals(1, session().getAppPreferences().getLetterFinishedCount());
        View nextArrow = activity.findViewById(R.id.right_arrow_icon);
        assertTrue(nextArrow.getAnimation() instanceof AlphaAnimation);
        // Its 20000 repeats would keep the looper's auto-advancing clock busy for minutes.
        nextArrow.clearAnimation();
        TextView score = activity.findViewById(R.id.score_text_view);
        // The score is revealed after a delay; 1100 ms of looper time is enough for it to read 100
        // out of 100.
        assertEquals(View.INVISIBLE, score.getVisibility());
        idleFor(1100);
        assertEquals(View.VISIBLE, score.getVisibility());
        assertEquals(activity.getString(R.string.score_label, 100, 100), score.getText().toString());
    }

    @Test
    public void normalTraceHasNoDotsButCollectsTheNextPoint() {
        DrawActivity activity = start(Difficulty.NORMAL);
        // Normal mode has no dots layer, but the window still draws seven circles; once dot 0 is
        // collected, its first circle moves to dot 1.
        assertNull(child(activity, DotsView.class));
        StrokeView strokes = child(activity, StrokeView.class);
        List<Vertex> dots = dots(activity);
        assertEquals(7, draw(strokes).getCirclePaintHistoryCount());
        trace(strokes, dots.subList(0, 1));
        int size = strokes.getLayoutParams().width;
        assertEquals(dots.get(1).y * size / 500, draw(strokes).getDrawnCircle(0).centerY, 0.01);
    }

    @Test
    public void freestyleDrawsTouchesWithTheBrushColour() {
        int blue = Color.rgb(0, 0, 255);
        session().getAppPreferences().setBrushColor(blue);
        DrawActivity activity = start(Difficulty.FREESTYLE);
        // Freestyle has no stroke view; a freehand pad takes the touches instead.
        assertNull(child(activity, StrokeView.class));
        FreehandView pad = child(activity, FreehandView.class);

        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pad, MotionEvent.ACTION_MOVE, 150, 110);
        touch(pad, MotionEvent.ACTION_UP, 150, 110);

        ShadowCanvas canvas = draw(pad);
        RectF line = new RectF();
        // Path 1 is the stroke drawn by the touches: its bounds must span more than 40 px of the
        // 100 px move, and its paint must carry the saved brush colour.
        canvas.getDrawnPath(1).computeBounds(line, true);
        assertTrue(line.width() > 40);
        assertEquals(blue, canvas.getDrawnPathPaint(1).getColor());
    }

    @Test
    public void paletteShowsNineColoursAndATapSavesAndRepaintsTheDrawing() {
        DrawActivity activity = start(Difficulty.EASY);
        StrokeView strokes = child(activity, StrokeView.class);
        draw(strokes);
        // Collects one point first, so there is a trail and a window to recolour.
        trace(strokes, dots(activity).subList(0, 1));

        activity.findViewById(R.id.brush_button_view).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup holds a grid of three rows of three cells; row 1, cell 2 is pure blue.
        ViewGroup grid = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(3, grid.getChildCount());
        for (int row = 0; row < 3; row++) {
            assertEquals(3, ((ViewGroup) grid.getChildAt(row)).getChildCount());
        }
        View blueCell = ((ViewGroup) grid.getChildAt(1)).getChildAt(2);
        int blue = ((ColorDrawable) blueCell.getBackground()).getColor();
        assertEquals(Color.rgb(0, 0, 255), blue);

        // One tap must close the popup, store the colour, update the preview and repaint both the
        // trail and the window.
        blueCell.performClick();

        assertFalse(popup.isShowing());
        assertEquals(blue, session().getAppPreferences().getBrushColor());
        assertEquals(blue, ((ColorDrawable) activity.findViewById(R.id.color_preview_view)
                .getBackground()).getColor());
        assertEquals(blue, draw(child(activity, SmoothPathView.class)).getDrawnPathPaint(0).getColor());
        // Only the RGB bits are compared, because the window circles carry their own alpha.
        assertEquals(blue & 0xFFFFFF, draw(strokes).getDrawnCircle(0).paint.getColor() & 0xFFFFFF);
    }

    @Test
    public void playButtonSaysTheLetterAndRepeatPronunciationRepeatsItOnlyWhenOn() throws Exception {
        // Runs once with repetition on and once off; the setting is stored under its raw key
        // before the screen starts.
        for (String repeat : new String[]{"Yes", "No"}) {
            session().getAppPreferences().setStringValue("store_key_rep_pro", repeat);
            DrawActivity activity = start(Difficulty.EASY);
            sounds().clearPlayed();
            // The play button says the letter whatever the setting.
            activity.findViewById(R.id.play_view).performClick();
            assertTrue(sounds().wasResourcePlayed(R.raw.letters_a));

            StrokeView strokes = child(activity, StrokeView.class);
            draw(strokes);
            sounds().clearPlayed();
            idleFor(3000);
            // After 3 s of looper time the letter is said again only when repetition is on; the
            // loop value serves as the assertion message.
            assertEquals(repeat, repeat.equals("Yes"), sounds().wasResourcePlayed(R.raw.letters_a));

            trace(strokes, dots(activity));
            // As in the easy test, the blinking arrow is cleared so idling does not run its long
            // repeat.
            activity.findViewById(R.id.right_arrow_icon).clearAnimation();
            sounds().clearPlayed();
            idleFor(3100);
            // After completion, 3.1 s of looper time later, the same rule decides whether the
            // letter is said again.
            assertEquals(repeat, repeat.equals("Yes"), sounds().wasResourcePlayed(R.raw.letters_a));
        }
    }
}
