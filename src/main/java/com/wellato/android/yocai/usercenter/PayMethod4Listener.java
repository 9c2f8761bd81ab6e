/*
 * Asks the user center to show its bank-transfer dialog, passing 0; no other dialog is dismissed
 * here.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;

/** 用户中心的支付方式：银行汇款（显示汇款的账户） */
final class PayMethod4Listener implements View.OnClickListener {

	private final UserCenterAct act;

	PayMethod4Listener(UserCenterAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.showBankDialog(0);
	}
}
