/*
 * Forwards security-question (5904) and password-retrieval (5905) results to the page. UserManager
 * has already turned the 5904 reply into one SecurityQuestion, or into null when the account has
 * none.
 */
package com.wellato.android.user;

/** 安全问题与找回密码的结果交给页面 */
final class RetrievePasswdListener implements UserResultListener {

	private final UserRetrievePasswdPage page;

	RetrievePasswdListener(UserRetrievePasswdPage page) {
		this.page = page;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5904) {
			UserRetrievePasswdPage.onQuestionResult(page, success, (SecurityQuestion) result);
		} else if (code == 5905) {
			UserRetrievePasswdPage.onRetrieveResult(page, success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
