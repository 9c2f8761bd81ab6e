/*
 * Routes the retrieve-password page's buttons. The first submits the username to fetch its
 * security question, the second submits the answer, and any other view finishes the page.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/** 找回密码页的按钮：取安全问题、提交答案、返回 */
final class RetrievePasswdClickListener implements View.OnClickListener {

	private final UserRetrievePasswdPage page;

	RetrievePasswdClickListener(UserRetrievePasswdPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_retrieve_passwd_button1:
			page.submitUsername();
			break;
		case R.id.user_retrieve_passwd_button2:
			UserRetrievePasswdPage.submitAnswer(page);
			break;
		default:
			page.finish();
			break;
		}
	}
}
