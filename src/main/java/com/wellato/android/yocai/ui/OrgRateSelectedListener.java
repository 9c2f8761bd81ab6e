/*
 * Maps the selected rating position to a code from CODES and stores it on StockFilterAct.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.AdapterView;

/** 机构评级（买入、增持、中性、减持、卖出）选定后记下其代码 */
class OrgRateSelectedListener implements AdapterView.OnItemSelectedListener {

	/**
	 * Indexed by spinner position: position 0 gives 40017 and position 4 gives 40021. The spinner
	 * must list five entries in the same order.
	 */
	private static final String[] CODES = { "40017", "40018", "40019", "40020", "40021" };

	private final StockFilterAct act;

	OrgRateSelectedListener(StockFilterAct act) {
		this.act = act;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		act.orgRateCode = CODES[position];
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
