// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A titled list of (x, y) points, kept sorted by x (points with the same x keep the order they
 * were added in). A y value of NaN is a missing value: it is kept but left out of getMinY and
 * getMaxY.
 */
public class XYSeries implements java.io.Serializable {
	private String mTitle;
	private final List<Double> mX = new ArrayList<Double>();
	private final List<Double> mY = new ArrayList<Double>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public synchronized void add(double x, double y) {
		int size = mX.size();
		if (size == 0 || x >= mX.get(size - 1)) {
			mX.add(x);
			mY.add(y);
			return;
		}
		// Insert after the last point whose x is not greater than the new one.
		int low = 0;
		int high = size;
		while (low < high) {
			int middle = (low + high) >>> 1;
			if (mX.get(middle) <= x) {
				low = middle + 1;
			} else {
				high = middle;
			}
		}
		mX.add(low, x);
		mY.add(low, y);
	}

	public synchronized void remove(int index) {
		mX.remove(index);
		mY.remove(index);
	}

	public synchronized void clear() {
		mX.clear();
		mY.clear();
	}

	public synchronized int getItemCount() {
		return mX.size();
	}

	public synchronized double getX(int index) {
		return mX.get(index);
	}

	public synchronized double getY(int index) {
		return mY.get(index);
	}

	/** The smallest y value; NaN when the series holds no value. */
	public synchronized double getMinX() {
		return mX.isEmpty() ? Double.MAX_VALUE : mX.get(0);
	}

	public synchronized double getMinY() {
		double min = Double.NaN;
		for (Double y : mY) {
			if (!Double.isNaN(y) && (Double.isNaN(min) || y < min)) {
				min = y;
			}
		}
		return min;
	}

	/** The largest y value; NaN when the series holds no value. */
	public synchronized double getMaxY() {
		double max = Double.NaN;
		for (Double y : mY) {
			if (!Double.isNaN(y) && (Double.isNaN(max) || y > max)) {
				max = y;
			}
		}
		return max;
	}

	/**
	 * The points whose x lies in [start, stop], keyed by x (of points with the same x the last
	 * one stands).
	 */
	public synchronized SortedMap<Double, Double> getRange(double start,
			double stop) {
		SortedMap<Double, Double> range = new TreeMap<Double, Double>();
		int size = mX.size();
		for (int i = 0; i < size; i++) {
			double x = mX.get(i);
			if (x >= start && x <= stop) {
				range.put(x, mY.get(i));
			}
		}
		return range;
	}
}
