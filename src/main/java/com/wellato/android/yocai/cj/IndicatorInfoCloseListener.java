/*
 * Dismisses the given dialog on click, but only while the activity is not finishing, so no dismiss
 * runs against a closing window.
 */
package com.wellato.android.yocai.cj;

import android.app.AlertDialog;
import android.view.View;

/**
 * StockConjunctureAct 的指标说明对话框的关闭按钮。
 */
class IndicatorInfoCloseListener implements View.OnClickListener {

	private final StockConjunctureAct act;
	private final AlertDialog dialog;

	IndicatorInfoCloseListener(StockConjunctureAct act, AlertDialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (!act.isFinishing()) {
			dialog.dismiss();
		}
	}
}
