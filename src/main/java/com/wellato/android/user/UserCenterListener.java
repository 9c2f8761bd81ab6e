/*
 * Shows account-status results (5907) on the user center and closes the page on any logout. While
 * registered, it receives every 5907 reply, whichever caller sent the request.
 */
package com.wellato.android.user;

/**
 * 用户中心等账户状态（5907）的结果，交给页面显示；退出登录时关掉页面。
 */
final class UserCenterListener implements UserResultListener {

	private final UserCenterPage page;

	UserCenterListener(UserCenterPage page) {
		this.page = page;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5907) {
			page.onUserInfoResult(success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
		page.close();
	}
}
