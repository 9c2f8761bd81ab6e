/*
 * Closes the charge page's progress dialog whenever UserManager reports that the current user's
 * data changed.
 */
package com.wellato.android.user;

/** 充值后用户资料（到期日）更新了：等待框可以关了 */
final class ChargeChangeListener implements UserChangeListener {

	private final UserChargePage page;

	ChargeChangeListener(UserChargePage page) {
		this.page = page;
	}

	public void onUserChanged(UserInfo user) {
		page.dismissProgress();
	}
}
