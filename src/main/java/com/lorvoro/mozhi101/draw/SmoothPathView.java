/*
 * Draws one brush stroke as a smooth curve through its points and rebuilds the curve on every
 * addPoint. For each interior point, computeControlPoints gets a control point on either side from
 * midControlPoints. addPoint then joins the points with a quadratic start, cubic middle segments
 * and a quadratic end. With one point it draws a dot, and with two it draws a straight line.
 * Stroke width scales with the number passed to the constructor.
 */
package com.lorvoro.mozhi101.draw;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.lorvoro.mozhi101.shared.MPAppSession;

import java.util.ArrayList;

public class SmoothPathView extends View implements Stroke {

	private ArrayList<PointF> points;
	private Path path;
	private Paint paint;

	public SmoothPathView(Activity activity, int settingsBrushSize) {
		super(activity.getApplicationContext());

		points = new ArrayList<PointF>();
		path = new Path();
		paint = new Paint();

		MPAppSession appSession = MPAppSession.getSession(activity);
		int brushColor = appSession.getAppPreferences().getBrushColor();
		paint.setColor(brushColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		final int PATH_WIDTH_MAX = 50;
		final int CANVAS_SIZE_MAX = 1140;
		// Width is settingsBrushSize * 50 / 1140, so 1140 gives 50 px and 570 gives 25 px.
		paint.setStrokeWidth((float) settingsBrushSize * (float) PATH_WIDTH_MAX
				/ (float) CANVAS_SIZE_MAX);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	private PointF[] computeControlPoints() {
		PointF[] pointsArray;
		pointsArray = this.points.toArray(new PointF[this.points.size()]);

		PointF[] result;
		float mid = 0.5f;
		int pSize = this.points.size();
		ArrayList<PointF> controls = new ArrayList<PointF>();
		// n points give 3*(n-2) entries: a before-control, the point itself and an after-control
		// for each interior point.
		for (int i = 1; i < pSize - 1; i++) {
			PointF[] midPoints;
			midPoints = midControlPoints(pointsArray[i - 1], pointsArray[i],
					pointsArray[i + 1], mid);

			controls.add(midPoints[0]);
			controls.add(pointsArray[i]);
			controls.add(midPoints[1]);
		}

		result = controls.toArray(new PointF[controls.size()]);
		return result;
	}

	// Control points on both sides of B, along AC, scaled by the lengths of AB and BC
	private PointF[] midControlPoints(PointF A, PointF B, PointF C, float t1) {
		float Ax = A.x;
		float Ay = A.y;
		float Bx = B.x;
		float By = B.y;
		float Cx = C.x;
		float Cy = C.y;

		float dist1 = (float) Math.sqrt(Math.pow(Bx - Ax, 2) + Math.pow(By - Ay, 2));
		float dist2 = (float) Math.sqrt(Math.pow(Cx - Bx, 2) + Math.pow(Cy - By, 2));

		// t1 is split by relative segment length, e.g. dist1 3, dist2 1, t1 0.5 give fa 0.375 and
		// fb 0.125. Three coinciding points have no length to split, so both controls stay on B.
		float total = dist1 + dist2;
		float fa = total == 0 ? 0 : t1 * dist1 / total;
		float fb = total == 0 ? 0 : t1 * dist2 / total;

		// With A(0,0), B(3,0) and C(4,0), fa 0.375 and fb 0.125 place the two controls at (1.5,0)
		// and (3.5,0).
		float p1x = Bx - fa * (Cx - Ax);
		float p1y = By - fa * (Cy - Ay);
		float p2x = Bx + fb * (Cx - Ax);
		float p2y = By + fb * (Cy - Ay);

		return new PointF[] { new PointF(p1x, p1y), new PointF(p2x, p2y) };
	}

	@Override
	public void addPoint(PointF p) {
		this.points.add(p);
		int pSize = points.size();
		// Each call re-traces the curve from the first point through all points added so far.
		path.moveTo(points.get(0).x, points.get(0).y);
		if (pSize > 2) {
			PointF[] controls = this.computeControlPoints();
			int cLen = controls.length;

			// With three points the controls are [c0, P1, c2]: this curve runs to P1 via c0, the
			// loop adds nothing, and the last curve reaches P2 via c2.
			path.quadTo(controls[0].x, controls[0].y, controls[1].x,
					controls[1].y);

			int i = 2;
			while (true) {
				int iLimit = cLen - 1;
				if (i >= iLimit) {
					break;
				}
				// Each cubic runs from one interior point to the next, using the first point's
				// after-control and the next point's before-control; four points add one cubic
				// that ends at controls[4].
				float[] c1 = { controls[i].x, controls[i].y };
				++i;
				float[] c2 = { controls[i].x, controls[i].y };
				++i;
				float[] p3 = { controls[i].x, controls[i].y };

				path.cubicTo(c1[0], c1[1], c2[0], c2[1], p3[0], p3[1]);
				++i;
			}

			int lastControl = cLen - 1;

			path.quadTo(controls[lastControl].x, controls[lastControl].y,
					points.get(pSize - 1).x, points.get(pSize - 1).y);
		} else if (pSize == 1) {
			// a single point still gets a tiny segment so it is drawn
			float epsilon = 0.01f;
			float x = p.x + epsilon;
			float y = p.y + epsilon;
			path.lineTo(x, y);
		} else {
			for (int i = 1; i < pSize; i++) {
				PointF p1 = points.get(i);
				path.lineTo(p1.x, p1.y);
			}
		}

		this.invalidate();// redraw View with new path and same paint
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

}
