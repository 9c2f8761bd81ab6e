/*
 * Maps spinner positions to tab rows by their index in ROWS.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.R;

/**
 * StockConjunctureAct 的图表下拉框：0 主图（K 线、收盘线、形态）、1 主图指标（均线、布林、快速压力、雪丝）、
 * 2 交易信号（买卖点、支撑密集区、重度买卖点），选哪一项就只显示那一排标签。
 */
final class ChartSpinnerListener implements AdapterView.OnItemSelectedListener {

	/**
	 * The order must match the spinner entries, e.g. position 1 shows ll_main_index_tab and hides
	 * the other two rows.
	 */
	private static final Integer[] ROWS = { R.id.ll_main_chart_tab, R.id.ll_main_index_tab, R.id.ll_trade_signal_tab };

	private final StockConjunctureAct act;

	ChartSpinnerListener(StockConjunctureAct act) {
		this.act = act;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside 0 to 2 are ignored and leave the current row visible.
		if (position >= 0 && position < ROWS.length) {
			StockConjunctureAct.showOnlyView(act, ROWS[position], ROWS);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
