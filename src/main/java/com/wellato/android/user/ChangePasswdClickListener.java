/*
 * Routes clicks on the change-password page: the submit button calls submitChange, and any other
 * clicked view closes the page.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/** 修改密码页的按钮：提交、取消 */
final class ChangePasswdClickListener implements View.OnClickListener {

	private final UserChangePasswdPage page;

	ChangePasswdClickListener(UserChangePasswdPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.user_change_password_button1) {
			page.submitChange();
		} else {
			page.finish();
		}
	}
}
