/*
 * Creates one view per stroke in the given layout and feeds it touch points scaled from a 500-unit
 * space to the canvas size. beginStroke must come before addTouchPoint for each stroke.
 */
package com.lorvoro.mozhi101.draw;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvoro.mozhi101.model.Vertex;

import java.util.ArrayList;

public class StrokeController {

	private Activity activity;
	private RelativeLayout layout;
	private Stroke currentStroke;
	private int canvasSize;
	private ArrayList<Stroke> strokes;

	public StrokeController(Activity activity, RelativeLayout layout,
			int canvasSize) {
		this.activity = activity;
		this.layout = layout;
		this.canvasSize = canvasSize;
		strokes = new ArrayList<Stroke>();
	}

	public void addTouchPoint(Vertex touchPoint) {
		final float coordinateBounds = 500.0F;
		// With canvasSize 1000, x 250 maps to 500.
		float x1 = touchPoint.x * canvasSize / coordinateBounds;
		float y1 = touchPoint.y * canvasSize / coordinateBounds;
		PointF point = new PointF(x1, y1);
		currentStroke.addPoint(point);
	}

	public void beginStroke(int pointCount) {
		if (pointCount > 1) {
			// Strokes of more than one point get a smoothed curve view, and canvasSize doubles as
			// its brush size.
			currentStroke = new SmoothPathView(activity, canvasSize);
		} else {
			currentStroke = new BrushView(activity, canvasSize);
		}
		strokes.add(currentStroke);
		layout.addView((View) currentStroke);
	}

	public void setStrokeColor(int color) {
		// Recolors every stroke begun so far.
		for (Stroke stroke : strokes) {
			stroke.setColor(color);
		}
	}

}
