// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * MACD-style bars: each point of the series is a bar from the zero line (or the nearest edge of
 * the chart when zero is out of sight) to its value, red above zero, green below and grey at
 * zero. Items are read in groups of 3 points (getGroupSize), the layout of the volume bars that
 * extend this chart (see VolumRangeCategory.toXYSeries); for a series of one point per bar that
 * only draws up to two more points beyond the edges, which the chart area clips.
 */
public class MACDBarChart extends BarChart {
	public static final String TYPE = "MACDBar";

	private static final int UP_COLOR = 0xFFBC4015;
	private static final int DOWN_COLOR = 0xFF018501;

	/** A chart without dataset and renderer yet; CombinedXYChart gives them. */
	MACDBarChart() {
		this(Type.DEFAULT);
	}

	MACDBarChart(Type type) {
		super(type);
	}

	public MACDBarChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer, type);
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		int seriesNr = mDataset.getSeriesCount();
		float halfDiffX = getHalfDiffX(points, points.length, seriesNr);
		float zeroY = toScreenY(0);
		paint.setStyle(Style.FILL);
		for (int i = 0; i + 1 < points.length; i += 2) {
			float x = points[i];
			float y = points[i + 1];
			if (isNullValue(x) || isNullValue(y)) {
				continue;
			}
			if (y < zeroY) {
				paint.setColor(UP_COLOR);
			} else if (y > zeroY) {
				paint.setColor(DOWN_COLOR);
			} else {
				paint.setColor(Color.GRAY);
			}
			drawBar(canvas, x, yAxisValue, x, y, halfDiffX, seriesNr,
					seriesIndex, paint);
		}
		paint.setColor(seriesRenderer.getColor());
	}

	@Override
	int getGroupSize(int seriesIndex) {
		return 3;
	}

	@Override
	public String getChartType() {
		return TYPE;
	}
}
