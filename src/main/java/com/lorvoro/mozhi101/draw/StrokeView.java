package com.lorvoro.mozhi101.draw;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvoro.mozhi101.app.AppPreferences;
import com.lorvoro.mozhi101.app.StrokeGeometry;
import com.lorvoro.mozhi101.model.Letter;
import com.lorvoro.mozhi101.model.Polygon;
import com.lorvoro.mozhi101.model.Vertex;
import com.lorvoro.mozhi101.shared.MPAppSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles touch events and collision detection.
 * <p>
 * Maintains the current stroke and the index of the next point on it.  Draws up to 7
 * consecutive points of the current stroke so the user has an idea of what direction the stroke is
 * going.  On each touch move, a hit on the next point advances along the stroke and moves us to
 * the next stroke when it's finished.  When there are no more strokes the controller is told that
 * the letter is complete.
 */
public class StrokeView extends View implements View.OnTouchListener {
    private Handler handler;
    private Paint paint;
    private Polygon currentStroke;
    /**
     * Index into letter.strokes of the stroke being traced. It equals the stroke count once
     * every stroke is done.
     */
    private int strokeIndex = 0;
    /**
     * Index of the next point to hit on the current stroke. It is reset to 0 when a stroke is
     * finished.
     */
    private int pointIndex = 0;
    private DrawController controller;
    private StrokeGeometry strokeGeometry;
    private Letter letter;
    private int size;
    /**
     * True right after a hit. The next draw shows the guide dots at a third of their strength and
     * starts the hand playback, and a redraw 500 ms later restores full strength.
     */
    private boolean redrawPending;
    /**
     * squared hit radius around the next point
     */
    private int hitRadiusSquared = 2500;

    private void drawStrokes(Canvas canvas) {
        if (strokeIndex >= letter.strokes.size()) {
            // every stroke is done
            return;
        }
        currentStroke = letter.strokes.get(strokeIndex);
        int pointCount = currentStroke.points.size();
        int divisor = 1;
        if (redrawPending) {
            divisor = 3;
        }
        int idx = pointIndex;
        ArrayList<Vertex> drawn = new ArrayList();
        int count = 0;
        while (count < 7 && idx < pointCount) {
            Vertex point = currentStroke.points.get(idx);
            drawn.add(point);
            // Point n of the window uses alphas[n] and radii[n], so both arrays need at least 7
            // entries.
            int alpha = strokeGeometry.alphas[count];
            int strength = alpha / divisor;
            paint.setAlpha(strength);
            // Stroke points sit on a 500-unit grid scaled to the view. For example, x 250 in a
            // 1000 px view draws at 500 px.
            canvas.drawCircle(point.x * this.size / 500,
                    point.y * this.size / 500, strokeGeometry.radii[count], paint);
            idx += 1;
            count += 1;
        }
        if (redrawPending) {
            // Only the dimmed draw after a hit hands the visible points to the playback. The later
            // full-strength draw reports progress instead, and DrawController penalizes any report
            // above 0.
            controller.addPoints(drawn);
            scheduleRedraw();
            return;
        }
        controller.onProgressUpdated(pointIndex);
    }

    private void scheduleRedraw() {
        // Posted runnables carry what 0, so this drops any pending redraw. Rapid hits therefore
        // leave a single redraw, 500 ms after the last hit.
        handler.removeMessages(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                redrawPending = false;
                invalidate();
            }
        }, 500);
    }

    private void collectPoint(float x, float y) {
        if (currentStroke == null) {
            return;
        }
        List<Vertex> vertices = currentStroke.points;
        if (vertices == null || vertices.size() <= pointIndex) {
            return;
        }
        Vertex current = currentStroke.points.get(pointIndex);
        // Same 500-unit scaling as drawStrokes, so the point can be compared with touch
        // coordinates in view pixels.
        float px = current.x * size / 500;
        float py = current.y * size / 500;
        float dx = px - x;
        float dy = py - y;
        float distSq = dx * dx + dy * dy;
        // Comparing squared distances avoids a square root. A radius of 50 gives 2500.
        if (distSq < hitRadiusSquared) {
            controller.onPointCollected(current);

            // Points 0, 40, 80 and so on of a stroke each start a new trail segment from the hit
            // point.
            if (pointIndex % 40 == 0) {
                controller.startStroke(letter.strokes.get(strokeIndex)
                        .points.size(), current);
            }

            pointIndex += 1;
            // Finishing a stroke moves on to the next one. After the last stroke the letter is
            // complete, and onTouch ignores further touches.
            if (pointIndex >= currentStroke.points.size()) {
                pointIndex = 0;
                strokeIndex += 1;
                if (strokeIndex < letter.strokes.size()) {
                    currentStroke = letter.strokes.get(strokeIndex);
                    controller.setPointCount(currentStroke.points.size());
                } else {
                    controller.onLetterComplete();
                }
            }

            redrawPending = true;
            invalidate();
        }
    }

    public StrokeView(Activity activity, DrawController controller, int viewSize,
                      Letter letter) {
        super(activity.getApplicationContext());
        this.controller = controller;
        AppPreferences settings = MPAppSession.getSession(activity)
                .getAppPreferences();
        strokeGeometry = new StrokeGeometry(activity.getApplicationContext(), viewSize,
                settings.getDifficulty());
        size = viewSize;
        this.letter = letter;
        hitRadiusSquared = strokeGeometry.getRadius(0) * strokeGeometry.getRadius(0);
        handler = new Handler();
        // Starts true, so the first draw also starts the hand playback.
        redrawPending = true;
        paint = new Paint();
        paint.setColor(settings.getBrushColor());
        float STROKE_WIDTH = 5f;
        paint.setStrokeWidth(STROKE_WIDTH);
        setLayoutParams(new ViewGroup.LayoutParams(viewSize, viewSize));
        setOnTouchListener(this);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // A color change redraws at full strength without restarting the playback.
        redrawPending = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (letter == null || letter.strokes == null
                || strokeIndex >= letter.strokes.size()) {
            // no stroke data or every stroke is done
            return true;
        }
        boolean shouldCollect = false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down only counts for one-point strokes, which cannot be traced by moving. Longer
            // strokes collect points on moves only.
            shouldCollect = letter.strokes.get(strokeIndex).points.size() == 1;
        } else if (action == MotionEvent.ACTION_MOVE) {
            shouldCollect = true;
        }
        if (shouldCollect) {
            collectPoint(event.getX(), event.getY());
        }
        // Always consumes the event; returning false on down would stop the move events from
        // arriving.
        return true;
    }
}
