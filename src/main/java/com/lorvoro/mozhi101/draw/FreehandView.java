/*
 * Records freehand finger strokes and draws them. Touch down starts a path, moves extend it with
 * smoothed quadratic segments, and touch up finishes it and opens a fresh path. Each path is
 * stored in strokes beside a copy of the brush paint, made when the pair is added, so a later
 * setPaintColor leaves earlier pairs unchanged. onDraw replays every pair in list order. initPaint
 * must run before any touch, because it creates the paint and the first path.
 */
package com.lorvoro.mozhi101.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.lorvoro.mozhi101.app.AppPreferences;

import java.util.ArrayList;

public class FreehandView extends View implements View.OnTouchListener {

	private Paint paint;
	private Path path;
	private Canvas bufferCanvas;
	ArrayList<Pair<Path, Paint>> strokes = new ArrayList<Pair<Path, Paint>>();

	private float lastX, lastY;
	private AppPreferences settings;

	public FreehandView(Context context, AppPreferences settingsStore) {
		super(context);
		this.settings = settingsStore;
		setFocusable(true);
		setFocusableInTouchMode(true);

		this.setOnTouchListener(this);

		initPaint();
	}

	private void smoothTo(float toX, float toY) {
		float dx = Math.abs(toX - lastX);
		float dy = Math.abs(toY - lastY);
		// Moves shorter than 4 px on both axes are skipped and leave lastX/lastY unchanged. From
		// last (0,0) to (10,2), dx is 10, so a curve is added with control (0,0) that ends at the
		// midpoint (5,1).
		if (dx >= 4 || dy >= 4) {
			path.quadTo(lastX, lastY, (toX + lastX) / 2, (toY + lastY) / 2);
			lastX = toX;
			lastY = toY;
		}
	}

	private void startStroke(float x, float y) {
		Paint strokePaint = new Paint(this.paint);
		strokes.add(new Pair<Path, Paint>(path, strokePaint));

		path.reset();
		// The 0.1 px lead-in segment gives a tap with no movement a visible round-capped dot.
		path.moveTo(x - 0.1f, y - 0.1f);
		path.lineTo(x, y);
		lastX = x;
		lastY = y;
	}

	private void endStroke() {
		path.lineTo(lastX, lastY);
		bufferCanvas.drawPath(path, paint);
		path = new Path();

		Paint strokePaint = new Paint(this.paint);
		strokes.add(new Pair<Path, Paint>(path, strokePaint));
	}

	public void initPaint() {
		paint = new Paint();

		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(settings.getBrushColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(40);

		bufferCanvas = new Canvas();
		path = new Path();

		Paint strokePaint = new Paint(this.paint);
		strokes.add(new Pair<Path, Paint>(path, strokePaint));
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Pair<Path, Paint> stroke : strokes) {
			Path strokePath = stroke.first;
			Paint strokePaint = stroke.second;
			canvas.drawPath(strokePath, strokePaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startStroke(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			smoothTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			endStroke();
			break;
		default:
			// other actions are consumed without a redraw
			return true;
		}

		this.invalidate();
		return true;
	}
}
