// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.model;

/**
 * What a screen point hit: the series, the point in that series' clickable areas, the data index
 * (the item of the series: for a K-line chart the candle number) and the values of the point.
 */
public class SeriesSelection {
	private final int mSeriesIndex;
	private final int mPointIndex;
	private final int mDataIndex;
	private final double mXValue;
	private final double mValue;

	public SeriesSelection(int seriesIndex, int pointIndex, int dataIndex,
			double xValue, double value) {
		mSeriesIndex = seriesIndex;
		mPointIndex = pointIndex;
		mDataIndex = dataIndex;
		mXValue = xValue;
		mValue = value;
	}

	public int getSeriesIndex() {
		return mSeriesIndex;
	}

	public int getPointIndex() {
		return mPointIndex;
	}

	public int getDataIndex() {
		return mDataIndex;
	}

	public double getXValue() {
		return mXValue;
	}

	public double getValue() {
		return mValue;
	}
}
