/*
 * Routes clicks on the login screen by view id. Login, register and forgot-password go to
 * UserLoginNewAct's static helpers, and any other id starts QQ login. QQ login needs a stored
 * Tencent OAuth token; without one it only shows a toast.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;

import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

/** 登录界面：登录、注册、忘记密码、QQ 登录（用已绑定的腾讯授权） */
final class LoginClickListener implements View.OnClickListener {

	private final UserLoginNewAct act;
	private final UserManager um;

	LoginClickListener(UserLoginNewAct act, UserManager um) {
		this.act = act;
		this.um = um;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_login_user_login:
			UserLoginNewAct.login(act);
			break;
		case R.id.act_login_user_register:
			UserLoginNewAct.openRegister(act);
			break;
		case R.id.act_login_user_forget_password:
			UserLoginNewAct.openRetrievePassword(act);
			break;
		// Every id not matched above lands here, not only the QQ button.
		default: {
			final OAuthToken token = OAuthManager.getInstance().getToken(WeiboPlatform.tencent);
			if (token == null) {
				um.showToast("请先绑定腾讯账号");
			} else {
				act.thirdParty = true;
				UserLoginNewAct.thirdPartyLogin(act, token.token);
			}
			break;
		}
		}
	}
}
