/*
 * Closes the open-VIP dialog, then calls UserCenterAct.startPayVip with pay type 1, which
 * VipPeriodSelector prices in points.
 */
package com.wellato.android.yocai.usercenter;

import android.app.AlertDialog;
import android.view.View;

/** 用户中心开通 VIP：积分支付（UserPayVipAct 的支付类型 1） */
final class VipMethod1Listener implements View.OnClickListener {

	private final UserCenterAct act;
	private final AlertDialog dialog;

	VipMethod1Listener(UserCenterAct act, AlertDialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		UserCenterAct.startPayVip(act, 1);
	}
}
