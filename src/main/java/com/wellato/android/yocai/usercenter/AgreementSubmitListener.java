/*
 * Ticks the activity's agreement checkbox, which RegistClickListener requires before a submit goes
 * ahead, and then dismisses the agreement dialog.
 */
package com.wellato.android.yocai.usercenter;

import android.app.AlertDialog;
import android.view.View;

/** 用户协议：同意（勾上“已阅读”）并关闭 */
final class AgreementSubmitListener implements View.OnClickListener {

	private final UserRegistNewAct act;
	private final AlertDialog alert;

	AgreementSubmitListener(UserRegistNewAct act, AlertDialog alert) {
		this.act = act;
		this.alert = alert;
	}

	public void onClick(View v) {
		act.autoReadCheckBox.setChecked(true);
		alert.dismiss();
	}
}
