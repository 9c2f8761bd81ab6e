/*
 * Splits registration-page results by request code. The account check goes to onAccountChecked,
 * while normal registration and trial upgrade both go to the same onRegistResult.
 */
package com.wellato.android.user;

/**
 * 注册页的结果：账户检查（5902）与注册（5901，试用账户转正 5917）
 */
final class RegistUserListener implements UserResultListener {

	private final UserRegistPage page;

	RegistUserListener(UserRegistPage page) {
		this.page = page;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5902) {
			page.onAccountChecked(success, (UserInfo) result);
		} else if (code == 5901 || code == 5917) {
			UserRegistPage.onRegistResult(page, success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
