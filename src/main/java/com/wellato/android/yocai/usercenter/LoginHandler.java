/*
 * Runs third-party login with the token string carried in a THIRD_PARTY_TOKEN message, on the
 * thread whose looper the handler was built on. Other message codes are ignored.
 */
package com.wellato.android.yocai.usercenter;

import android.os.Handler;
import android.os.Message;

/** 登录界面：取到第三方（QQ）登录凭证后在主线程上登录 */
final class LoginHandler extends Handler {

	static final int THIRD_PARTY_TOKEN = 1;

	private final UserLoginNewAct act;

	LoginHandler(UserLoginNewAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == THIRD_PARTY_TOKEN) {
			UserLoginNewAct.thirdPartyLogin(act, (String) msg.obj);
		}
	}
}
