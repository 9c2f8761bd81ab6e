/*
 * Dismisses the open-VIP dialog it was built with when clicked; nothing else in the user center
 * changes.
 */
package com.wellato.android.yocai.usercenter;

import android.app.AlertDialog;
import android.view.View;

/** 用户中心：开通 VIP（积分、金豆）的对话框的关闭按钮 */
final class VipCloseListener implements View.OnClickListener {

	private final AlertDialog dialog;

	VipCloseListener(UserCenterAct act, AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
