/*
 * Code 5907 always reaches onUserInfoResult, failures included. Code 5902 shows the avatar only
 * when it succeeded with a non-null result. Other codes and the login and logout callbacks are
 * ignored.
 */
package com.wellato.android.yocai.usercenter;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserResultListener;

/** 用户中心：账户状态（5907）与账户资料里的头像（5902）的结果交给页面 */
final class UserCenterUserListener implements UserResultListener {

	private final UserCenterAct act;

	UserCenterUserListener(UserCenterAct act) {
		this.act = act;
	}

	public void onUserResult(int code, boolean success, Object result) {
		if (code == 5907) {
			UserCenterAct.onUserInfoResult(act, success, (UserInfo) result);
		} else if (code == 5902 && success && result != null) {
			act.showAvatar((UserInfo) result);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
