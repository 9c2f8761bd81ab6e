// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.model;

/**
 * A point on the screen, in pixels of the chart view.
 */
public class Point {
	private final float mX;
	private final float mY;

	public Point(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
