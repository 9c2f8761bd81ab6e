// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of values, each with an optional category name.
 */
public class CategorySeries implements java.io.Serializable {
	private final String mTitle;
	private final List<String> mCategories = new ArrayList<String>();
	private final List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public synchronized void add(double value) {
		add(String.valueOf(mValues.size()), value);
	}

	public synchronized void add(String category, double value) {
		mCategories.add(category);
		mValues.add(value);
	}

	public synchronized void remove(int index) {
		mCategories.remove(index);
		mValues.remove(index);
	}

	public synchronized void clear() {
		mCategories.clear();
		mValues.clear();
	}

	public synchronized double getValue(int index) {
		return mValues.get(index);
	}

	public synchronized String getCategory(int index) {
		return mCategories.get(index);
	}

	public synchronized int getItemCount() {
		return mValues.size();
	}

	/** One point per value: value k at x = k + 1. */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries(mTitle);
		int count = getItemCount();
		for (int k = 0; k < count; k++) {
			series.add(k + 1, getValue(k));
		}
		return series;
	}
}
