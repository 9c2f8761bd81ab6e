/*
 * Forwards only change-password results (5903, USER_CHPASSWD) from UserManager to the page. Every
 * other request code, and every login or logout event, is ignored.
 */
package com.wellato.android.user;

/** 修改密码的结果交给页面 */
final class ChangePasswdListener implements UserResultListener {

	private final UserChangePasswdPage page;

	ChangePasswdListener(UserChangePasswdPage page) {
		this.page = page;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5903) {
			page.onChangeResult(success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
