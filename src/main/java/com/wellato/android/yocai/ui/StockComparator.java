/*
 * Sorts stock results by ascending rate parsed from text. A rate that is null or fails to parse
 * maps to negative infinity and sorts first. Example: "1.5", "abc" and "-2" sort as "abc", "-2",
 * "1.5".
 */
package com.wellato.android.yocai.ui;

import com.wellato.android.yocai.model.StockData;

import java.util.Comparator;

/**
 * 选股结果的排序：按涨跌幅从小到大（涨跌幅不是数字的排在最前）
 */
final class StockComparator implements Comparator<Object> {

	@Override
	public int compare(Object a, Object b) {
		return Double.compare(rate((StockData) a), rate((StockData) b));
	}

	private static double rate(StockData stock) {
		try {
			return Double.parseDouble(stock.rate.trim());
		} catch (RuntimeException e) {
			return Double.NEGATIVE_INFINITY;
		}
	}
}
