/*
 * Passes the prepaid-card top-up result (code 5912) and its UserInfo to UserPayByCard.onPayResult.
 * Every other code and the login and logout callbacks are ignored.
 */
package com.wellato.android.yocai.usercenter;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserResultListener;

/** 充值卡充值（5912）的结果交给界面 */
final class PayCardCallback implements UserResultListener {

	private final UserPayByCard act;

	PayCardCallback(UserPayByCard act) {
		this.act = act;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5912) {
			UserPayByCard.onPayResult(act, success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
