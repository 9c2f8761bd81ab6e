/*
 * Passes login (5906) and account-bind (5908) results to UserLoginPage.onLoginResult. The result
 * is null whenever the request failed, because UserManager delivers no data on failure.
 */
package com.wellato.android.user;

/** 用户登录页面：登录（5906）或替换试用账户（5908）的结果 */
final class LoginUserListener implements UserResultListener {

	private final UserLoginPage page;

	LoginUserListener(UserLoginPage page) {
		this.page = page;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5906 || code == 5908) {
			UserLoginPage.onLoginResult(page, success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
