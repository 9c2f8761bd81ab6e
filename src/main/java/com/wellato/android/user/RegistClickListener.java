/*
 * Routes the registration page's three buttons to checkAccount, or to finish. The boolean given to
 * checkAccount tells it whether to go on and register.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/**
 * 注册页按钮：检查账户、注册（先检查账户可用再提交）、取消
 */
final class RegistClickListener implements View.OnClickListener {

	private final UserRegistPage page;

	RegistClickListener(UserRegistPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		// An id that matches none of the three cases does nothing.
		switch (v.getId()) {
		case R.id.user_regist_button1:
			UserRegistPage.checkAccount(page, false);
			break;
		case R.id.user_regist_button2:
			UserRegistPage.checkAccount(page, true);
			break;
		case R.id.user_regist_button3:
			page.finish();
			break;
		}
	}
}
