// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Base of the bar charts. Items stand one x unit apart; a bar is getCoeficient() times
 * (1 - bar spacing) of that unit wide, shared by the series of the chart's dataset side by side.
 */
public abstract class BarChart extends XYChart {

	public enum Type {
		DEFAULT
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
		float left = Math.min(xMin, xMax) + (2 * seriesIndex - seriesNr)
				* halfDiffX;
		float right = Math.max(xMin, xMax) + (2 * seriesIndex + 2 - seriesNr)
				* halfDiffX;
		canvas.drawRect(left, Math.min(yMin, yMax), right, Math.max(yMin, yMax),
				paint);
	}
}
