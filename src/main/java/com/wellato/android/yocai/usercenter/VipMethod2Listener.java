/*
 * Closes the open-VIP dialog, then calls UserCenterAct.startPayVip with pay type 2, which
 * VipPeriodSelector prices in gold beans.
 */
package com.wellato.android.yocai.usercenter;

import android.app.AlertDialog;
import android.view.View;

/** 用户中心开通 VIP：金豆支付（UserPayVipAct 的支付类型 2） */
final class VipMethod2Listener implements View.OnClickListener {

	private final UserCenterAct act;
	private final AlertDialog dialog;

	VipMethod2Listener(UserCenterAct act, AlertDialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		UserCenterAct.startPayVip(act, 2);
	}
}
