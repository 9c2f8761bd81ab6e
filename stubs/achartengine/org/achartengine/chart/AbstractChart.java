// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

/**
 * A chart that draws itself into a rectangle of a canvas.
 */
public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width,
			int height, Paint paint);

	/** The series and point at a screen point, or null. */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(
			Point screenPoint) {
		return null;
	}

	/** A missing value: NaN or infinite. */
	protected boolean isNullValue(double value) {
		return Double.isNaN(value) || Double.isInfinite(value);
	}

	/** Draws text with the paint, turned by extraAngle degrees around (x, y). */
	protected void drawText(Canvas canvas, String text, float x, float y,
			Paint paint, float extraAngle) {
		if (extraAngle != 0) {
			canvas.save();
			canvas.rotate(extraAngle, x, y);
			canvas.drawText(text, x, y, paint);
			canvas.restore();
		} else {
			canvas.drawText(text, x, y, paint);
		}
	}
}
