// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Base of the bar charts. Items stand one x unit apart; a bar is getCoeficient() times
 * (1 - bar spacing) of that unit wide, shared by the series of the chart's dataset side by side.
 * Type HORRIZONTAL lays the bars along x, from the left edge to the point's x at its y; type
 * RECT fills the rectangle between two points exactly (no bar width).
 */
public abstract class BarChart extends XYChart {

	public enum Type {
		DEFAULT, HORRIZONTAL, RECT
	}

	protected Type mType = Type.DEFAULT;

	BarChart(Type type) {
		mType = type;
	}

	public BarChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		mType = type;
	}

	/** One bar per point, from the y axis value to the point (from the left edge for HORRIZONTAL). */
	@Override
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		int seriesNr = mDataset.getSeriesCount();
		float halfDiffX = getHalfDiffX(points, points.length, seriesNr);
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Style.FILL);
		for (int i = 0; i + 1 < points.length; i += 2) {
			drawBar(canvas, points[i], yAxisValue, points[i], points[i + 1],
					halfDiffX, seriesNr, seriesIndex, paint);
		}
	}

	/** The share of an x unit a bar takes before the bar spacing; 1 here. */
	protected float getCoeficient() {
		return 1f;
	}

	/** Half the width of one series' bar, in pixels. */
	protected float getHalfDiffX(float[] points, int length, int seriesNr) {
		if (mScreenR == null || mCalcRange == null) {
			return 0;
		}
		float unit = (float) (mScreenR.width() / (mCalcRange[1] - mCalcRange[0]));
		float share = (float) Math.max(0.1, 1 - mRenderer.getBarSpacing());
		return unit * getCoeficient() * share / (2 * Math.max(1, seriesNr));
	}

	/**
	 * Fills the bar of series seriesIndex (of seriesNr side by side) that spans xMin to xMax and
	 * yMin to yMax on the screen.
	 */
	protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax,
			float yMax, float halfDiffX, int seriesNr, int seriesIndex,
			Paint paint) {
		if (mType == Type.RECT) {
			canvas.drawRect(Math.min(xMin, xMax), Math.min(yMin, yMax),
					Math.max(xMin, xMax), Math.max(yMin, yMax), paint);
			return;
		} else if (mType == Type.HORRIZONTAL) {
			float y = yMax + (2 * seriesIndex + 1 - seriesNr) * halfDiffX;
			canvas.drawRect(mScreenR.left, y - halfDiffX, xMax, y + halfDiffX,
					paint);
			return;
		}
		float left = Math.min(xMin, xMax) + (2 * seriesIndex - seriesNr)
				* halfDiffX;
		float right = Math.max(xMin, xMax) + (2 * seriesIndex + 2 - seriesNr)
				* halfDiffX;
		canvas.drawRect(left, Math.min(yMin, yMax), right, Math.max(yMin, yMax),
				paint);
	}
}
