/*
 * Stores candlestick-style price rows. The inherited category series holds each row's end price as
 * its value, and three parallel lists hold the start, high and low prices at the same index. Add,
 * remove and clear change the parent and all three lists together, which keeps the indexes
 * aligned. toXYSeries flattens each row into four closely spaced x points.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class NewKLineRangeCategorySeries extends CategorySeries {
    private List<Double> mStartPrices = new ArrayList<>();
    private List<Double> mHighPrices = new ArrayList<>();
    private List<Double> mLowPrices = new ArrayList<>();

    public NewKLineRangeCategorySeries(String title) {
        super(title);
    }

    /**
     * The parent's add(double) is called without a category, and the end price becomes the
     * parent's value.
     */
    public synchronized void add(double endPrice, double startPrice, double highPrice, double lowPrice) {
        super.add(endPrice);
        mStartPrices.add(startPrice);
        mHighPrices.add(highPrice);
        mLowPrices.add(lowPrice);
    }

    public synchronized void add(String category, double endPrice, double startPrice, double highPrice, double lowPrice) {
        super.add(category, endPrice);
        mStartPrices.add(startPrice);
        mHighPrices.add(highPrice);
        mLowPrices.add(lowPrice);
    }

    @Override
    public synchronized void remove(int index) {
        super.remove(index);
        mStartPrices.remove(index);
        mHighPrices.remove(index);
        mLowPrices.remove(index);
    }

    @Override
    public synchronized void clear() {
        super.clear();
        mStartPrices.clear();
        mHighPrices.clear();
        mLowPrices.clear();
    }

    /**
     * No separate list holds end prices; the value comes from the parent.
     */
    public double getEndPrice(int index) {
        return getValue(index);
    }

    public double getStartPrice(int index) {
        return mStartPrices.get(index);
    }

    public double getHighPrice(int index) {
        return mHighPrices.get(index);
    }

    public double getLowPrice(int index) {
        return mLowPrices.get(index);
    }

    /**
     * Returns an XYSeries object of this values page. The returned object must
     * be managed by the caller.
     * 
     * @return the XY values page
     */
    @Override
    public XYSeries toXYSeries() {
        XYSeries xySeries = new XYSeries(getTitle());
        int length = getItemCount();
        for (int k = 0; k < length; k++) {
            // Row k uses x = k+1 for the end price. The start, low and high prices are offset by
            // 0.000001, 0.000002 and 0.000003. For example, row 0 yields 1, 1.000001, 1.000002 and
            // 1.000003.
            xySeries.add(k + 1, getEndPrice(k));
            xySeries.add(k + 1.000001, getStartPrice(k));
            xySeries.add(k + 1.000002, getLowPrice(k));
            xySeries.add(k + 1.000003, getHighPrice(k));
        }
        return xySeries;
    }
}
