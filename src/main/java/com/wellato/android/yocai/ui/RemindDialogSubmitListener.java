/*
 * Confirm button of the reminder dialog on StrategyReplyAct: it closes the dialog, then opens
 * UserLoginAct.
 */
package com.wellato.android.yocai.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/** 提示框的“确定”：关闭提示框，去登录 */
class RemindDialogSubmitListener implements View.OnClickListener {

	private final StrategyReplyAct act;
	private final Dialog dialog;

	RemindDialogSubmitListener(StrategyReplyAct act, Dialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// The dialog is dismissed before the login screen starts, so it is not still showing when
		// the user returns.
		dialog.dismiss();
		act.startActivity(new Intent(act, UserLoginAct.class));
	}
}
