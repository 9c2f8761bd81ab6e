/*
 * Saves the price-to-book comparison chosen on StockFilterAct as the front half of a filter
 * condition.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.AdapterView;

/** 比较方式（0 大于，1 小于）选定后记下条件的前半部分，数值由提交时接上 */
class PriceToBookSelectedListener implements AdapterView.OnItemSelectedListener {

	private final StockFilterAct act;

	PriceToBookSelectedListener(StockFilterAct act) {
		this.act = act;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 stores "price_to_book>" and any other position stores "price_to_book<". For
		// example, 0 followed by a value of 2 becomes price_to_book>2.
		act.priceToBookCondition = position == 0 ? "price_to_book>" : "price_to_book<";
	}

	/**
	 * When nothing is selected, the last stored prefix stays as it was.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
