/*
 * Robolectric tests of the tracing rules: StarRating's scoring and stars, how a StrokeView
 * collects touch hits and moves through a letter's strokes, HandAnimator's step callbacks and
 * stopping, and SmoothPathView's handling of a repeated point. The draw-screen tests start a
 * DrawActivity at a chosen difficulty and scale the letter's points from 500-unit coordinates to
 * the view's width. They send touches at those positions and read the results back from what the
 * view draws, from the star view and from the session's preferences. The private helpers find the
 * stroke view, its width and the hit radius that the touch tests aim around.
 */
package com.lorvoro.mozhi101;

import static com.lorvoro.mozhi101.DrawSupport.dots;
import static com.lorvoro.mozhi101.DrawSupport.draw;
import static com.lorvoro.mozhi101.DrawSupport.filledStars;
import static com.lorvoro.mozhi101.DrawSupport.start;
import static com.lorvoro.mozhi101.DrawSupport.touch;
import static com.lorvoro.mozhi101.DrawSupport.trace;
import static com.lorvoro.mozhi101.TestSupport.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.StrokeGeometry;
import com.lorvoro.mozhi101.draw.DrawActivity;
import com.lorvoro.mozhi101.draw.HandAnimator;
import com.lorvoro.mozhi101.draw.SmoothPathView;
import com.lorvoro.mozhi101.draw.StarRating;
import com.lorvoro.mozhi101.draw.StrokeView;
import com.lorvoro.mozhi101.model.Difficulty;
import com.lorvoro.mozhi101.model.Vertex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TraceRulesTest {

    /**
     * Inflated with no parent and outside any activity, so the StarRating tests get the layout's
     * star views on their own.
     */
    private static View inflateDrawScreen() {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_draw, null);
    }

    /** The stroke view, drawn once so that it knows its stroke. */
    private static StrokeView strokeView(DrawActivity activity) {
        // Only direct children of draw_view are searched; if none is a StrokeView the test fails
        // here with an AssertionError.
        ViewGroup area = activity.findViewById(R.id.draw_view);
        for (int i = 0; i < area.getChildCount(); i++) {
            if (area.getChildAt(i) instanceof StrokeView) {
                draw(area.getChildAt(i));
                return (StrokeView) area.getChildAt(i);
            }
        }
        throw new AssertionError("no StrokeView");
    }

    /**
     * The layout-param width, not the measured one, is the scale: a point's position in view
     * pixels is its coordinate times this width divided by 500.
     */
    private static int size(View view) {
        return view.getLayoutParams().width;
    }

    /**
     * A new StrokeGeometry for the same width and difficulty gives, for index 0, the radius that
     * the touch test treats as the hit distance.
     */
    private static int radius(View view, Difficulty difficulty) {
        return new StrokeGeometry(RuntimeEnvironment.getApplication(), size(view), difficulty).getRadius(0);
    }

    /** The y of the first point the stroke view shows next, in view pixels. */
    private static float shownNextY(StrokeView view) {
        return draw(view).getDrawnCircle(0).centerY;
    }

    @Test
    public void aStarFillsPerTwentyPercentAndTheFifthOnlyWhenEveryPointIsHit() {
        View screen = inflateDrawScreen();
        StarRating rating = new StarRating(RuntimeEnvironment.getApplication(), screen, 10);
        // Entry h-1 is the star count after h hits: each hit adds 10 and one star fills per 20
        // points, so 9 hits (90) show 4 and only the tenth hit (100) shows the fifth.
        int[] expected = {0, 1, 1, 2, 2, 3, 3, 4, 4, 5};
        for (int hits = 1; hits <= 10; hits++) {
            rating.recordHit();
            assertEquals(hits * 10, rating.getScore());
            assertEquals("after " + hits + " hits", expected[hits - 1], filledStars(screen));
        }
    }

    @Test
    public void aPenaltyTakesFiveMovesKeepsTheStarsAndNeverTakesTheScoreBelowZero() {
        View screen = inflateDrawScreen();
        StarRating rating = new StarRating(RuntimeEnvironment.getApplication(), screen, 10);
        for (int hits = 0; hits < 9; hits++) {
            rating.recordHit();
        }
        // The penalty does not show at once; the next hit takes 90 to 50, that is its own 10 less
        // 50, the worth of five hits.
        rating.penalize();
        assertEquals(90, rating.getScore());
        rating.recordHit();
        assertEquals(50, rating.getScore());
        // The four stars earned before the penalty stay filled, although 50 points would otherwise
        // give two.
        assertEquals(4, filledStars(screen));

        StarRating fresh = new StarRating(RuntimeEnvironment.getApplication(), inflateDrawScreen(), 10);
        // On a fresh rating the pending penalty outweighs the first hit's 10, and the score stops
        // at 0.
        fresh.penalize();
        fresh.recordHit();
        assertEquals(0, fresh.getScore());
    }

    @Test
    public void aMoveHitsOnlyWithinTheRadiusWhichIsSmallerInNormalAndADownDoesNotCollect() {
        DrawActivity easy = start(Difficulty.EASY);
        StrokeView strokes = strokeView(easy);
        List<Vertex> dots = dots(easy);
        // The first point scaled to view pixels, e.g. 100 on the 500 grid in a 1000-pixel-wide
        // view gives 200.
        float x = dots.get(0).x * size(strokes) / 500;
        float y = dots.get(0).y * size(strokes) / 500;
        int easyRadius = radius(strokes, Difficulty.EASY);

        touch(strokes, MotionEvent.ACTION_DOWN, x, y);
        // Neither the DOWN on the point nor a move exactly one radius away collects it, so a hit
        // needs a distance strictly below the radius.
        touch(strokes, MotionEvent.ACTION_MOVE, x + easyRadius, y);
        assertEquals(y, shownNextY(strokes), 0.01);
        touch(strokes, MotionEvent.ACTION_MOVE, x + easyRadius - 0.5f, y);
        assertEquals(dots.get(1).y * size(strokes) / 500, shownNextY(strokes), 0.01);

        // NORMAL gets its own activity and view and is fed the EASY x and y with no DOWN; the
        // offset that hit in EASY misses here, so the NORMAL radius is smaller.
        StrokeView normal = strokeView(start(Difficulty.NORMAL));
        int normalRadius = radius(normal, Difficulty.NORMAL);
        touch(normal, MotionEvent.ACTION_MOVE, x + easyRadius - 0.5f, y);
        assertEquals(y, shownNextY(normal), 0.01);
        touch(normal, MotionEvent.ACTION_MOVE, x + normalRadius - 0.5f, y);
        assertEquals(dots.get(1).y * size(normal) / 500, shownNextY(normal), 0.01);
    }

    @Test
    public void finishingAStrokeMovesToTheNextAndOnlyTheLastStrokeCompletesTheLetter() {
        DrawActivity activity = start(Difficulty.EASY);
        StrokeView strokes = strokeView(activity);
        List<Vertex> dots = dots(activity);

        trace(strokes, dots.subList(0, 15));
        // After points 0-14 the second circle drawn sits at point 16, so the view has moved on to
        // the stroke that starts at 15.
        assertEquals(dots.get(16).x * size(strokes) / 500, draw(strokes).getDrawnCircle(1).centerX, 0.01);
        trace(strokes, dots.subList(15, 30));
        // After two strokes, points 0-29, no letter is counted yet and the right arrow has no
        // animation.
        assertEquals(0, session().getAppPreferences().getLetterFinishedCount());
        assertNull(activity.findViewById(R.id.right_arrow_icon).getAnimation());

        trace(strokes, dots.subList(30, 37));
        // The third stroke, points 30-36, finishes the letter: the count reaches 1 and the view
        // draws no circles afterwards.
        assertEquals(1, session().getAppPreferences().getLetterFinishedCount());
        assertEquals(0, draw(strokes).getCirclePaintHistoryCount());
    }

    @Test
    public void aFullStrengthRedrawPastTheFirstPointPenalizesTheRating() {
        DrawActivity activity = start(Difficulty.EASY);
        StrokeView strokes = strokeView(activity);
        List<Vertex> dots = dots(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        draw(strokes);
        // Eight of the 37 points, just over a fifth, fill one star.
        trace(strokes, dots.subList(0, 8));
        assertEquals(1, filledStars(activity.findViewById(R.id.stars_view)));

        // Drawing, waiting 600 ms and drawing again means the next trace meets a fresh redraw, the
        // case the test name says is penalized.
        draw(strokes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        draw(strokes);
        trace(strokes, dots.subList(8, 15));
        // 15 of 37 points would fill the second star; the penalty leaves 10.
        assertEquals(1, filledStars(activity.findViewById(R.id.stars_view)));
    }

    @Test
    public void theHandCallsItsListenerAtEachStepAndStaysStillOnceStoppedMidStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        int[] steps = {0};
        // A one-element array holds the count because the lambda can capture only effectively
        // final locals.
        HandAnimator hand = new HandAnimator(activity, layout, 500, () -> steps[0]++);
        List<Vertex> dots = dots(activity);
        hand.startSequence(new ArrayList<>(dots.subList(0, 3)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The delayed start and the end of each of the three moves.
        assertEquals(4, steps[0]);

        // Frames now come every 16 ms, so the one-dot pass is still moving 100 ms after its start.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        hand.startSequence(new ArrayList<>(dots.subList(0, 1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        int before = steps[0];
        hand.stop();
        // Ten seconds is far longer than the pass, so any callback still pending after stop would
        // have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(before, steps[0]);
    }

    @Test
    public void aTrailThroughAPointRepeatedThreeTimesStaysOnThatPoint() {
        SmoothPathView trail = new SmoothPathView(Robolectric.buildActivity(Activity.class).get(), 500);
        for (int i = 0; i < 3; i++) {
            // Three identical points make segments of zero length, the case that must not give NaN
            // coordinates.
            trail.addPoint(new PointF(100, 100));
        }
        // Path.approximate returns fraction, x, y triples, so starting at index 1 and stepping by
        // 3 checks each x and y.
        float[] points = draw(trail).getDrawnPath(0).approximate(0.5f);
        for (int i = 1; i < points.length; i += 3) {
            assertFalse(Float.isNaN(points[i]) || Float.isNaN(points[i + 1]));
        }
    }
}
