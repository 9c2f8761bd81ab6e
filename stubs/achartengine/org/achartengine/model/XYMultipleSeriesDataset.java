// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of one chart, in drawing order.
 */
public class XYMultipleSeriesDataset implements java.io.Serializable {
	private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public synchronized void addSeries(int index, XYSeries series) {
		mSeries.add(index, series);
	}

	public synchronized void removeSeries(int index) {
		mSeries.remove(index);
	}

	public synchronized void clear() {
		mSeries.clear();
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}

	public synchronized int getSeriesCount() {
		return mSeries.size();
	}

	public synchronized XYSeries[] getSeries() {
		return mSeries.toArray(new XYSeries[mSeries.size()]);
	}
}
