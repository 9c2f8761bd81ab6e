// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Volume bars: each item holds the volume (the base value), a value compared with it to pick the
 * bar's colour, and the value the bar reaches down (or up) to.
 */
public class VolumRangeCategory extends CategorySeries {
	private final List<Double> mCompareValues = new ArrayList<Double>();
	private final List<Double> mEndValues = new ArrayList<Double>();

	public VolumRangeCategory(String title) {
		super(title);
	}

	public synchronized void add(double value, double compareValue,
			double endValue) {
		super.add(value);
		mCompareValues.add(compareValue);
		mEndValues.add(endValue);
	}

	/** A bar from the volume down to zero, coloured by the compare value. */
	public synchronized void add(double value, double compareValue) {
		add(value, compareValue, 0);
	}

	@Override
	public synchronized void remove(int index) {
		super.remove(index);
		mCompareValues.remove(index);
		mEndValues.remove(index);
	}

	@Override
	public synchronized void clear() {
		super.clear();
		mCompareValues.clear();
		mEndValues.clear();
	}

	/**
	 * Three points per item k, at x = k + offset, then 0.000001 and 0.000002 after it: the value,
	 * the compare value and the end value.
	 */
	public synchronized XYSeries toXYSeries(int offset) {
		XYSeries series = new XYSeries(getTitle());
		int count = getItemCount();
		for (int k = 0; k < count; k++) {
			series.add(k + offset, getValue(k));
			series.add(k + offset + 0.000001, mCompareValues.get(k));
			series.add(k + offset + 0.000002, mEndValues.get(k));
		}
		return series;
	}
}
