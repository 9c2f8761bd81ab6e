/*
 * Opens the indicator chart whose category is the clicked title's Integer tag. A title without
 * such a tag fails the cast.
 */
package com.wellato.android.yocai.cj;

import android.view.View;

/**
 * 详细分析标题的点击：标题的 tag 是图表类别，交给 StockConclusionAct.openIndicatorChart。
 */
class DetailTitleClickListener implements View.OnClickListener {
	private final StockConclusionAct act;

	DetailTitleClickListener(StockConclusionAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		StockConclusionAct.openIndicatorChart(act, (Integer) v.getTag());
	}
}
