/*
 * findTrendLines calls addLines twice over the same bars, first with lows for support lines, then
 * with highs for resistance lines. addLines walks from the oldest bar to the newest and uses
 * isTurn to find pivots. It passes each qualifying pair of consecutive pivots to line, which maps
 * the indices to chart x values, extends the segment and scans the later closes. No state is kept
 * between calls, and every result is a new KlinePoint.
 */
package com.wellato.android.yocai.data2;

import java.util.ArrayList;

/**
 * K 线上的趋势线（快速压力）。
 * 在一段 K 线（StockComplicate，最新的在前，第 k 根画在 x = total - k）里找转折点：
 * 顶为最高价高于左右各两根，底为最低价低于左右各两根。相邻两个底抬高时连成上升支撑线，相邻两个顶降低时连成下降压力线。
 * 每条线是三个点：两个转折点，再顺着这条线延到最新一根之后 5 根（图的右端），出了 [yMin, yMax] 时止于出界处。
 * 之后有收盘价跌破支撑线（升破压力线）的，这条线已被突破，画成虚线。
 */
public final class KlineFilter {

	/** 转折点左右各比较几根 */
	private static final int WINDOW = 2;
	/** 线延到最新一根之后几根 */
	private static final int EXTEND = 5;

	private KlineFilter() {
	}

	/**
	 * @return KlinePoint 的列表（x1..y3 与 dashed），先支撑线后压力线，各自由早到晚；没有时为空列表
	 */
	public static ArrayList findTrendLines(ArrayList klines, int total, double yMin, double yMax) {
		ArrayList lines = new ArrayList();
		// With six bars, the smallest size accepted, only indices 3 and 2 are tested as pivots.
		if (klines == null || klines.size() < WINDOW * 2 + 2) {
			return lines;
		}
		addLines(lines, klines, total, yMin, yMax, false);
		addLines(lines, klines, total, yMin, yMax, true);
		return lines;
	}

	private static void addLines(ArrayList lines, ArrayList klines, int total, double yMin, double yMax, boolean top) {
		int size = klines.size();
		int previous = -1;
		// 由早到晚：下标由大到小
		for (int i = size - 1 - WINDOW; i >= WINDOW; i--) {
			if (!isTurn(klines, i, top)) {
				continue;
			}
			if (previous != -1) {
				double y1 = price((StockComplicate) klines.get(previous), top);
				double y2 = price((StockComplicate) klines.get(i), top);
				if (top ? y2 < y1 : y2 > y1) {
					lines.add(line(klines, total, previous, i, y1, y2, yMin, yMax, top));
				}
			}
			// previous moves on at every pivot, even one that fails the direction test, so lines
			// join only consecutive pivots.
			previous = i;
		}
	}

	private static KlinePoint line(ArrayList klines, int total, int older, int newer, double y1, double y2,
			double yMin, double yMax, boolean top) {
		KlinePoint point = new KlinePoint();
		point.x1 = total - older;
		point.y1 = y1;
		point.x2 = total - newer;
		point.y2 = y2;
		// newer is smaller than older, so x2 exceeds x1 and the divisor is never zero; total 100
		// with indices 9 and 4 gives x values 91 and 96.
		double slope = (y2 - y1) / (point.x2 - point.x1);
		double x3 = total + EXTEND;
		double y3 = y2 + slope * (x3 - point.x2);
		if (y3 > yMax || y3 < yMin) {
			double bound = y3 > yMax ? yMax : yMin;
			x3 = point.x2 + (bound - y2) / slope;
			y3 = bound;
		}
		point.x3 = x3;
		point.y3 = y3;
		for (int k = newer - 1; k >= 0; k--) {
			StockComplicate kline = (StockComplicate) klines.get(k);
			double onLine = y2 + slope * ((total - k) - point.x2);
			if (top ? kline.close > onLine : kline.close < onLine) {
				point.dashed = true;
				break;
			}
		}
		return point;
	}

	private static boolean isTurn(ArrayList klines, int i, boolean top) {
		double value = price((StockComplicate) klines.get(i), top);
		for (int j = i - WINDOW; j <= i + WINDOW; j++) {
			if (j == i) {
				continue;
			}
			double other = price((StockComplicate) klines.get(j), top);
			// Ties count against the pivot, so two equal highs or lows side by side yield neither
			// as a pivot.
			if (top ? value <= other : value >= other) {
				return false;
			}
		}
		return true;
	}

	private static double price(StockComplicate kline, boolean top) {
		return top ? kline.high : kline.low;
	}
}
