// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws each series of the dataset with the chart of its type, on shared axes. mCharts[i] is the
 * chart of series i: it holds that one series (as its series 0) and shares this chart's renderer.
 * Types: "Line", "Scatter", "RangeBar", "NewKLineRangeBar", "MACDBar", "VolumBar",
 * "RangeRectBar", "HorizontalBar".
 */
public class CombinedXYChart extends XYChart {
	public static final String TYPE = "Combined";

	/** The chart of each series, by series index. */
	public XYChart[] mCharts;
	/** The index in mCharts of the first "NewKLineRangeBar" chart; -1 when there is none. */
	public int mNewKLineRangeBarChartIndex = -1;

	/**
	 * @throws IllegalArgumentException when types has not one entry per series, or names a type
	 *             this replacement does not draw
	 */
	public CombinedXYChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String[] types) {
		super(dataset, renderer);
		int count = dataset.getSeriesCount();
		if (types == null || types.length != count) {
			throw new IllegalArgumentException(
					"One chart type is needed per series");
		}
		mCharts = new XYChart[count];
		for (int i = 0; i < count; i++) {
			XYMultipleSeriesDataset one = new XYMultipleSeriesDataset();
			one.addSeries(dataset.getSeriesAt(i));
			mCharts[i] = createChart(types[i], one, renderer);
			if (mNewKLineRangeBarChartIndex < 0
					&& mCharts[i] instanceof NewKLineRangeBarChart) {
				mNewKLineRangeBarChartIndex = i;
			}
		}
	}

	private static XYChart createChart(String type,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		if (LineChart.TYPE.equals(type)) {
			return new LineChart(dataset, renderer);
		} else if (ScatterChart.TYPE.equals(type)) {
			return new ScatterChart(dataset, renderer);
		} else if (RangeBarChart.TYPE.equals(type)) {
			return new RangeBarChart(dataset, renderer, BarChart.Type.DEFAULT);
		} else if (NewKLineRangeBarChart.TYPE.equals(type)) {
			return new NewKLineRangeBarChart(dataset, renderer,
					BarChart.Type.DEFAULT);
		} else if (MACDBarChart.TYPE.equals(type)) {
			return new MACDBarChart(dataset, renderer, BarChart.Type.DEFAULT);
		}
		// These have only the no-argument constructor: they get their data here.
		XYChart chart = null;
		if (VolumChartBar.TYPE.equals(type)) {
			chart = new VolumChartBar();
		} else if (RangeRectBarChart.TYPE.equals(type)) {
			chart = new RangeRectBarChart();
		} else if (HorizontalBarChart.TYPE.equals(type)) {
			chart = new HorizontalBarChart();
		}
		if (chart != null) {
			chart.mDataset = dataset;
			chart.mRenderer = renderer;
			return chart;
		}
		throw new IllegalArgumentException("Unknown chart type " + type);
	}

	@Override
	void clearAreas() {
		super.clearAreas();
		if (mCharts != null) {
			for (XYChart chart : mCharts) {
				chart.clearAreas();
			}
		}
	}

	@Override
	int getGroupSize(int seriesIndex) {
		return seriesIndex < mCharts.length ? mCharts[seriesIndex]
				.getGroupSize(0) : 1;
	}

	/** The series' own chart draws it, as its series 0, on this chart's axes. */
	@Override
	void drawSeriesAndAreas(Canvas canvas, Paint paint, XYSeries series,
			SimpleSeriesRenderer seriesRenderer, float[] points,
			double[] values, float yAxisValue, int seriesIndex, int startIndex) {
		if (seriesIndex < mCharts.length) {
			XYChart chart = mCharts[seriesIndex];
			chart.mScreenR = mScreenR;
			chart.mCalcRange = mCalcRange;
			chart.drawSeriesAndAreas(canvas, paint, series, seriesRenderer,
					points, values, yAxisValue, 0, startIndex);
		}
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		if (seriesIndex < mCharts.length) {
			XYChart chart = mCharts[seriesIndex];
			chart.mScreenR = mScreenR;
			chart.mCalcRange = mCalcRange;
			chart.drawSeries(canvas, paint, points, seriesRenderer, yAxisValue,
					0, startIndex);
		}
	}

	/**
	 * Asks the series' charts in series order and gives the first hit, with its series index
	 * in this chart: so a K-line series placed first wins over lines and marks drawn on it.
	 */
	@Override
	public SeriesSelection getSeriesAndPointForScreenCoordinate(
			Point screenPoint) {
		for (int i = 0; i < mCharts.length; i++) {
			SeriesSelection selection = mCharts[i]
					.getSeriesAndPointForScreenCoordinate(screenPoint);
			if (selection != null) {
				return new SeriesSelection(i, selection.getPointIndex(),
						selection.getDataIndex(), selection.getXValue(),
						selection.getValue());
			}
		}
		return null;
	}

	@Override
	public String getChartType() {
		return TYPE;
	}
}
