/*
 * Forwards the change-password result (code 5903) and its UserInfo to
 * UserChangePwdAct.onPasswordChanged. Other codes and the login and logout callbacks are ignored.
 */
package com.wellato.android.yocai.usercenter;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserResultListener;

/** 修改密码的结果交给界面 */
final class ChangePwdListener implements UserResultListener {

	private final UserChangePwdAct act;

	ChangePwdListener(UserChangePwdAct act) {
		this.act = act;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5903) {
			UserChangePwdAct.onPasswordChanged(act, success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
