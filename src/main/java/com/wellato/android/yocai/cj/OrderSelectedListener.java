/*
 * Stores the chosen sort position in displayMode and redraws the support and resistance texts with
 * it. Clearing the selection keeps the previous mode.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.widget.AdapterView;

/**
 * 排序的选择：所选项成为压力支撑文本的排序（displayMode），文本随之刷新。
 */
class OrderSelectedListener implements AdapterView.OnItemSelectedListener {
	private final StockConclusionAct act;

	OrderSelectedListener(StockConclusionAct act) {
		this.act = act;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		act.displayMode = position;
		StockConclusionAct.refreshLevelTexts(act, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
