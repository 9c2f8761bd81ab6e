/*
 * Forwards charge-submission results (5911) to the page and ignores other codes. The progress
 * dialog is closed before onChargeResult runs.
 */
package com.wellato.android.user;

/** 充值提交（5911）的结果交给页面 */
final class ChargeUserListener implements UserResultListener {

	private final UserChargePage page;

	ChargeUserListener(UserChargePage page) {
		this.page = page;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5911) {
			page.dismissProgress();
			page.onChargeResult(success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
