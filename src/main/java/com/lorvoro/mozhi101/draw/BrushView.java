/*
 * A square view that stores every point passed to addPoint and, on each draw, paints a filled
 * circle at every stored point in the current paint color. The whole list is repainted each time,
 * so setColor recolors all earlier dots at once, and the circle radius scales with the view width.
 */
package com.lorvoro.mozhi101.draw;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.lorvoro.mozhi101.shared.MPAppSession;

import java.util.ArrayList;

/**
 * Draws a dot of the brush color at every point it is given.
 */
public class BrushView extends View implements Stroke {
    private Paint paint;
    private float radius;
    private ArrayList<PointF> points;

    public BrushView(Activity activity, int width) {
        super(activity.getApplicationContext());
        points = new ArrayList();
        // Integer arithmetic runs before the float conversion: a width of 1026 gives 61560 / 1140
        // = 54, and any width below 19 gives a radius of 0.
        radius = width * 60 / 1140;
        paint = new Paint();
        paint.setColor(MPAppSession.getSession(activity).getAppPreferences()
                .getBrushColor());
        float STROKE_WIDTH = 5f;
        paint.setStrokeWidth(STROKE_WIDTH);
        setLayoutParams(new ViewGroup.LayoutParams(width, width));
    }

    @Override
    public void addPoint(PointF point) {
        // Points are only appended and never removed, so the drawing keeps its whole history.
        points.add(point);
        // invalidate leads to onDraw, which repaints every stored point, not only the new one.
        invalidate();
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PointF point : points) {
            canvas.drawCircle(point.x, point.y, radius, paint);
        }
    }
}
