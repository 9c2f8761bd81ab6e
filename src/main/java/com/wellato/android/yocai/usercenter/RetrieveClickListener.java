/*
 * The identity button requests the account's security question; any other view this listener is
 * attached to submits the answer.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;

import com.wellato.android.yocai.R;

/** 找回密码界面：验证身份（取安全问题）、提交答案 */
final class RetrieveClickListener implements View.OnClickListener {

	private final UserRetievePwdAct act;

	RetrieveClickListener(UserRetievePwdAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.alert_dialog_view_retrieve_identity) {
			UserRetievePwdAct.requestQuestion(act);
		} else {
			UserRetievePwdAct.submitRetrieve(act);
		}
	}
}
