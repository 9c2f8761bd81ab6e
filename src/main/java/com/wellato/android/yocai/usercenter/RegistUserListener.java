/*
 * Dispatches each result of the registration flow to the screen by its code. Unknown codes and the
 * login and logout callbacks do nothing.
 */
package com.wellato.android.yocai.usercenter;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserResultListener;

/** 注册界面的各步结果：安全问题、检验用户名、注册、登录、登记设备 */
final class RegistUserListener implements UserResultListener {

	private final UserRegistNewAct act;

	RegistUserListener(UserRegistNewAct act) {
		this.act = act;
	}

	public void onUserResult(int code, boolean success, Object result) {
		switch (code) {
		case 5900:
			// The questions are not applied here but posted to the activity's handler, so that
			// RegistHandler fills the spinner on its own thread.
			act.handler.obtainMessage(5900, result).sendToTarget();
			break;
		case 5902:
			act.onUsernameCheckResult(success, (UserInfo) result);
			break;
		case 5901:
			UserRegistNewAct.onRegisterResponse(act, success, (UserInfo) result);
			break;
		case 5906:
			UserRegistNewAct.onLoginResponse(act, success, (UserInfo) result);
			break;
		case 5907:
			act.onRegisterResult(success, (UserInfo) result);
			break;
		default:
			break;
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
