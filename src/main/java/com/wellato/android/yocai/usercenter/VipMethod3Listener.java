/*
 * Closes the open-VIP dialog, then calls UserCenterAct.startPayVip with pay type 3, which prices
 * in points and warns when they fall short.
 */
package com.wellato.android.yocai.usercenter;

import android.app.AlertDialog;
import android.view.View;

/** 用户中心开通 VIP：混合支付（UserPayVipAct 的支付类型 3） */
final class VipMethod3Listener implements View.OnClickListener {

	private final UserCenterAct act;
	private final AlertDialog dialog;

	VipMethod3Listener(UserCenterAct act, AlertDialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		UserCenterAct.startPayVip(act, 3);
	}
}
