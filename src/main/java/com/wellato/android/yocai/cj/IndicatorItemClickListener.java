/*
 * Passes the tapped row's item to StockConjunctureAct.showIndicatorInfo. The list's adapter must
 * return IndicatorInfo objects, as IndicatorListAdapter does, or the cast fails.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.indicator.IndicatorInfo;

/**
 * StockConjunctureAct 的指标列表：点一行显示这个指标的说明。
 */
final class IndicatorItemClickListener implements AdapterView.OnItemClickListener {

	private final StockConjunctureAct act;

	IndicatorItemClickListener(StockConjunctureAct act) {
		this.act = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		act.showIndicatorInfo((IndicatorInfo) parent.getItemAtPosition(position));
	}
}
