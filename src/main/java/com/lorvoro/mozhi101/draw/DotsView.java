/*
 * Draws a fixed set of light-gray dots in a square view of side dotSize, placing each vertex in
 * that square through its scaled coordinates. The dot list is held by reference and read again on
 * every draw.
 */
package com.lorvoro.mozhi101.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.lorvoro.mozhi101.model.Vertex;
import com.lorvoro.mozhi101.shared.DisplayUtils;

import java.util.List;

public class DotsView extends View {

	private int dotSize;
	private List<Vertex> dots;
	private Context context;

	public DotsView(Context context, int dotSize, List<Vertex> dots) {
		super(context);
		this.context = context;
		this.dotSize = dotSize;
		this.dots = dots;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dotSize, dotSize);
		setLayoutParams(params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = DisplayUtils.getDensity(context);
		// Radius follows screen density, up to 3: density 1.5 gives 1.5 px, and density 2 or more
		// gives 3 px.
		float radius = density < 2 ? density : 3;
		Paint paintDot = new Paint();
		paintDot.setColor(Color.LTGRAY);
		paintDot.setStrokeWidth(radius);
		for (Vertex dot : dots) {
			canvas.drawCircle(dot.getScaledX(dotSize),
					dot.getScaledY(dotSize), radius, paintDot);
		}
	}
}
