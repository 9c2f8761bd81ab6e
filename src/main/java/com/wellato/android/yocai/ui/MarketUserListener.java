/*
 * Turns a login into onUserStateChanged(true) and a logout into onUserStateChanged(false) on the
 * market activity. The user, the changed flag and the logout reason are not passed on.
 */
package com.wellato.android.yocai.ui;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;

/** 行情页（StockOrMetalContentAct）：登录状态变化时交给页面 */
class MarketUserListener implements UserListener {

	private final StockOrMetalContentAct act;

	MarketUserListener(StockOrMetalContentAct act) {
		this.act = act;
	}

	public void onLogin(UserInfo user, boolean changed) {
		act.onUserStateChanged(true);
	}

	public void onLogout(int reason) {
		act.onUserStateChanged(false);
	}
}
