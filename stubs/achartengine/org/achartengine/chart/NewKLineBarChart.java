// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Base of the K-line (candle) charts: each candle is 4 points of the series (see
 * NewKLineRangeCategorySeries.toXYSeries), so drawSeries gets whole candles of 8 floats after the
 * leading point.
 */
public abstract class NewKLineBarChart extends BarChart {

	NewKLineBarChart() {
		this(Type.DEFAULT);
	}

	NewKLineBarChart(Type type) {
		super(type);
	}

	public NewKLineBarChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer, type);
	}

	@Override
	int getGroupSize(int seriesIndex) {
		return 4;
	}
}
