/*
 * Handles the register screen's buttons by view id. The check button only verifies the username.
 * Submit verifies it and goes on only when the agreement box is ticked. Any other id opens the
 * user agreement.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;

import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;

/** 注册界面：检验用户名、提交注册（须先同意用户协议）、查看用户协议 */
final class RegistClickListener implements View.OnClickListener {

	private final UserRegistNewAct act;

	RegistClickListener(UserRegistNewAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_dialog_view_check:
			UserRegistNewAct.checkUsername(act, false);
			break;
		case R.id.alert_dialog_view_submit:
			if (act.autoReadCheckBox.isChecked()) {
				UserRegistNewAct.checkUsername(act, true);
			} else {
				UserManager.getInstance(act).showToast("请先阅读并同意用户协议");
			}
			break;
		default:
			act.showUserAgreement();
			break;
		}
	}
}
