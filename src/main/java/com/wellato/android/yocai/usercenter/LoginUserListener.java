/*
 * Routes user results: codes 5906 and 5908 go to handleLoginResult, and 5907 goes to
 * onLoginFinished. Any other code is ignored, as are the login and logout callbacks. The result is
 * cast to UserInfo for every handled code.
 */
package com.wellato.android.yocai.usercenter;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserResultListener;

/** 登录界面：登录或绑定的结果（5906、5908），登记本机的结果（5907）结束登录 */
final class LoginUserListener implements UserResultListener {

	private final UserLoginNewAct act;

	LoginUserListener(UserLoginNewAct act) {
		this.act = act;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5906 || code == 5908) {
			UserLoginNewAct.handleLoginResult(act, success, (UserInfo) result);
		} else if (code == 5907) {
			act.onLoginFinished(success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
