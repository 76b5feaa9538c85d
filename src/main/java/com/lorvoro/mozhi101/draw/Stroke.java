/*
 * A drawn stroke that takes points one at a time and can be recolored.
 */
package com.lorvoro.mozhi101.draw;

import android.graphics.PointF;

public interface Stroke {
	public void addPoint(PointF p);

	public void setColor(int color);
}
