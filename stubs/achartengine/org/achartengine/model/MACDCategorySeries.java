// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.model;

/**
 * The MACD histogram: one value per period, drawn by the "MACDBar" chart as a bar from zero;
 * toXYSeries() puts value k at x = k + 1, toXYSeries(offset) at x = k + offset.
 */
public class MACDCategorySeries extends CategorySeries {

	public MACDCategorySeries(String title) {
		super(title);
	}

	/** One point per value k, at x = k + offset. */
	public synchronized XYSeries toXYSeries(int offset) {
		XYSeries series = new XYSeries(getTitle());
		int count = getItemCount();
		for (int k = 0; k < count; k++) {
			series.add(k + offset, getValue(k));
		}
		return series;
	}
}
