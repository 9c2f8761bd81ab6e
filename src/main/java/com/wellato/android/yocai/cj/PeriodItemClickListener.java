/*
 * Opens the custom-period input dialog when the last row of the period list is tapped and
 * act.dialog exists. Taps on other rows do nothing here.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.widget.AdapterView;

/**
 * 周期列表的点击：列表单选记下所选周期；最后一项“自定义”打开输入周期的对话框（StockConclusionAct.dialog）。
 */
class PeriodItemClickListener implements AdapterView.OnItemClickListener {
	private final StockConclusionAct act;

	PeriodItemClickListener(StockConclusionAct act) {
		this.act = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == parent.getCount() - 1 && act.dialog != null) {
			act.dialog.show();
		}
	}
}
