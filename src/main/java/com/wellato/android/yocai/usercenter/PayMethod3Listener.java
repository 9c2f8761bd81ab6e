/*
 * Closes the payment-method dialog, then calls UserCenterAct.startPayVip with pay type 3, the same
 * type VipMethod3Listener uses.
 */
package com.wellato.android.yocai.usercenter;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;

/** 用户中心的支付方式：积分与金豆混合支付（UserPayVipAct 的支付类型 3） */
final class PayMethod3Listener implements View.OnClickListener {

	private final UserCenterAct act;
	private final AlertDialog dialog;

	PayMethod3Listener(UserCenterAct act, Window window, AlertDialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		UserCenterAct.startPayVip(act, 3);
	}
}
