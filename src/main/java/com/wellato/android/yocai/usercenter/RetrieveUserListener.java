/*
 * Forwards code 5904 with a SecurityQuestion to onQuestionResult, and code 5905 with a UserInfo to
 * onRetrieveResult. Other codes and the login and logout callbacks are ignored. The casts rely on
 * each code carrying that type.
 */
package com.wellato.android.yocai.usercenter;

import com.wellato.android.user.SecurityQuestion;
import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserResultListener;

/** 安全问题与找回密码的结果交给界面 */
final class RetrieveUserListener implements UserResultListener {

	private final UserRetievePwdAct act;

	RetrieveUserListener(UserRetievePwdAct act) {
		this.act = act;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5904) {
			UserRetievePwdAct.onQuestionResult(act, success, (SecurityQuestion) result);
		} else if (code == 5905) {
			UserRetievePwdAct.onRetrieveResult(act, success, (UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
