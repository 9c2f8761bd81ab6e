/*
 * Forwards a category title click to StockAnalyseNewAct.openIndicatorChart, using the view's
 * Integer tag as the category number.
 */
package com.wellato.android.yocai.cj;

import android.view.View;

/**
 * 分类标题的点击：标题的 tag 是分类号，交给 StockAnalyseNewAct.openIndicatorChart。
 */
class IndicatorClickListener implements View.OnClickListener {
	private final StockAnalyseNewAct act;

	IndicatorClickListener(StockAnalyseNewAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.openIndicatorChart((Integer) v.getTag());
	}
}
