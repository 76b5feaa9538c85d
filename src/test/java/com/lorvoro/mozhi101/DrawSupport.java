package com.lorvoro.mozhi101;

import static com.lorvoro.mozhi101.TestSupport.session;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.AppRater;
import com.lorvoro.mozhi101.draw.DrawActivity;
import com.lorvoro.mozhi101.draw.StrokeView;
import com.lorvoro.mozhi101.model.Difficulty;
import com.lorvoro.mozhi101.model.Vertex;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.List;

/**
 * Opens the draw screen on Capital Letters "A", draws views and touches them, as the tracing
 * tests need.
 */
public final class DrawSupport {

    private static final int[] STARS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};

    private DrawSupport() {
    }

    public static DrawActivity start(Difficulty difficulty) {
        session().getAppPreferences().setDifficulty(difficulty);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawActivity.class)
                .putExtra("category", "Capital Letters").putExtra("letter", "A");
        return Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
    }

    /** Every point of "A", in tracing order. */
    public static List<Vertex> dots(Context context) {
        return new AppRater(context).loadLetter(context, "Capital Letters", "A").getDots();
    }

    public static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Moves onto each point in turn without letting the looper run in between. */
    public static void trace(StrokeView view, List<Vertex> points) {
        int size = view.getLayoutParams().width;
        for (Vertex point : points) {
            touch(view, MotionEvent.ACTION_MOVE, point.x * size / 500, point.y * size / 500);
        }
    }

    /** The stars at the filled alpha, within the given screen. */
    public static int filledStars(View screen) {
        int filled = 0;
        for (int id : STARS) {
            filled += screen.findViewById(id).getAlpha() == 0.6f ? 1 : 0;
        }
        return filled;
    }
}
