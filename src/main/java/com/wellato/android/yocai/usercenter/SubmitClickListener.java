/*
 * Each click hands the whole change-password submit to UserChangePwdAct.submit.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;

/** 修改密码界面的提交 */
final class SubmitClickListener implements View.OnClickListener {

	private final UserChangePwdAct act;

	SubmitClickListener(UserChangePwdAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		UserChangePwdAct.submit(act);
	}
}
