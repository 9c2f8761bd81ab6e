/*
 * Click handler for the strategy reminder dialog that only dismisses the dialog given to it.
 */
package com.wellato.android.yocai.ui;

import android.app.Dialog;
import android.view.View;

/** 关闭策略详情的提示框 */
class RemindDialogCloseListener implements View.OnClickListener {

	private final Dialog dialog;

	RemindDialogCloseListener(StrategyReplyAct act, Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Dismissing is the only action, so StrategyReplyAct stays unchanged.
		dialog.dismiss();
	}
}
