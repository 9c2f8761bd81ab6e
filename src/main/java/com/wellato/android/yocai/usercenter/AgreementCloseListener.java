/*
 * Dismisses the user-agreement dialog it was built with and leaves the "have read" checkbox as it
 * was.
 */
package com.wellato.android.yocai.usercenter;

import android.app.AlertDialog;
import android.view.View;

/** 用户协议：关闭 */
final class AgreementCloseListener implements View.OnClickListener {

	private final AlertDialog alert;

	AgreementCloseListener(UserRegistNewAct act, AlertDialog alert) {
		this.alert = alert;
	}

	public void onClick(View v) {
		alert.dismiss();
	}
}
