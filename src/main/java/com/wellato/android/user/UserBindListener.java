/*
 * Forwards only bind results (5908) to UserBindTipPage.onBindResult. A successful bind with code
 * "0" has already been saved as the current user when the page is told.
 */
package com.wellato.android.user;

/** 绑定的结果交给页面 */
final class UserBindListener implements UserResultListener {

	private final UserBindTipPage page;

	UserBindListener(UserBindTipPage page) {
		this.page = page;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5908) {
			UserBindTipPage.onBindResult(page, success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
