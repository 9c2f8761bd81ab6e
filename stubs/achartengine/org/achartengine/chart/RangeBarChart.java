// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Bars from one value to another: each item is 2 points of the series, (x, from) and (x, to).
 */
public class RangeBarChart extends BarChart {
	public static final String TYPE = "RangeBar";

	/** A chart without dataset and renderer yet; CombinedXYChart gives them. */
	RangeBarChart(Type type) {
		super(type);
	}

	public RangeBarChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer, type);
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		int seriesNr = mDataset.getSeriesCount();
		float halfDiffX = getHalfDiffX(points, points.length, seriesNr);
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Style.FILL);
		for (int i = startIndex > 0 ? 2 : 0; i + 3 < points.length; i += 4) {
			drawBar(canvas, points[i], points[i + 1], points[i + 2],
					points[i + 3], halfDiffX, seriesNr, seriesIndex, paint);
		}
	}

	@Override
	int getGroupSize(int seriesIndex) {
		return 2;
	}

	@Override
	public String getChartType() {
		return TYPE;
	}
}
