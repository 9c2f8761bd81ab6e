// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.RectF;

/**
 * A screen rectangle that selects a point, with that point's x and y values.
 */
public class ClickableArea {
	private final RectF mRect;
	private final double mX;
	private final double mY;

	public ClickableArea(RectF rect, double x, double y) {
		mRect = rect;
		mX = x;
		mY = y;
	}

	public RectF getRect() {
		return mRect;
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}
}
