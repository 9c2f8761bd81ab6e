/*
 * Routes the login page's buttons to login, to registration or to password retrieval. Any other
 * view id, such as the close button, finishes the page.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/** 用户登录页面：登录、注册、忘记密码、关闭 */
final class LoginClickListener implements View.OnClickListener {

	private final UserLoginPage page;

	LoginClickListener(UserLoginPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_login_user_login:
			UserLoginPage.login(page);
			break;
		case R.id.act_login_user_register:
			UserLoginPage.openRegisterPage(page);
			break;
		case R.id.act_login_user_forget_password:
			UserLoginPage.openRetrievePasswordPage(page);
			break;
		default:
			page.finish();
			break;
		}
	}
}
