/*
 * Only dismisses the bank-transfer dialog it was built with; no request is sent and no state
 * changes.
 */
package com.wellato.android.yocai.usercenter;

import android.app.AlertDialog;
import android.view.View;

/** 用户中心银行汇款的对话框：“我知道了”（汇款在程序外办理） */
final class BankSubmitListener implements View.OnClickListener {

	private final AlertDialog dialog;

	BankSubmitListener(UserCenterAct act, AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
