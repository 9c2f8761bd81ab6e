/*
 * Routes the buttons of the login-required tip page to the login or registration page; any other
 * view finishes the page.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/** 请先登录的提示页：登录、注册、以后再说 */
final class LoginTipClickListener implements View.OnClickListener {

	private final UserLoginTipPage page;
	/**
	 * Given at construction and passed unchanged to UserLoginTipPage.openLoginPage.
	 */
	private final boolean startType;

	LoginTipClickListener(UserLoginTipPage page, boolean startType) {
		this.page = page;
		this.startType = startType;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_tip_button1:
			UserLoginTipPage.openLoginPage(page, startType);
			break;
		case R.id.user_login_tip_button2:
			page.openRegisterPage();
			break;
		default:
			page.finish();
			break;
		}
	}
}
