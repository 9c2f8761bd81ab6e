/*
 * Dismisses the FAQ dialog it was built with when clicked; nothing else in the user center
 * changes.
 */
package com.wellato.android.yocai.usercenter;

import android.app.AlertDialog;
import android.view.View;

/** 用户中心：常见问题解答的对话框的关闭按钮 */
final class AskCloseListener implements View.OnClickListener {

	private final AlertDialog dialog;

	AskCloseListener(UserCenterAct act, AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
