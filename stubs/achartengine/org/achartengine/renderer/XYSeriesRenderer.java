// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * How one XY series is drawn; the point style is used by the scatter chart.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle mPointStyle = PointStyle.POINT;
	private boolean mFillPoints;
	private float mLineWidth = 2;

	/**
	 * A line drawn in segments of their own colour: the segment that ends at point segmentEnds[j]
	 * has colour segmentColors[j] (0 = not drawn) and title segmentTitles[j], drawn in
	 * segmentTitleColor; segments not listed take the series colour.
	 */
	public java.util.ArrayList segmentEnds;
	public java.util.ArrayList segmentColors;
	public java.util.ArrayList segmentTitles;
	public int segmentTitleColor;

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}
}
