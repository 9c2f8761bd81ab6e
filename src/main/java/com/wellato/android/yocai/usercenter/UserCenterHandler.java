/*
 * On LOAD_PAY_INFO it requests code 5315 for the logged-in account through RequestSender. With no
 * current user, nothing is sent and no reply reaches the activity.
 */
package com.wellato.android.yocai.usercenter;

import android.os.Handler;
import android.os.Message;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

/** 用户中心：打开后（69889）取账户可用的支付方式（5315），应答到 UserCenterAct.handleMessage */
final class UserCenterHandler extends Handler {

	static final int LOAD_PAY_INFO = 69889;

	private final UserCenterAct act;

	UserCenterHandler(UserCenterAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == LOAD_PAY_INFO) {
			final UserInfo user = UserManager.getInstance(act.getApplicationContext()).getCurrentUser();
			if (user != null) {
				final Message request = Message.obtain(null, 5315, null);
				RequestParams.put("account", user.account, request);
				// Caching is turned off so that each opening fetches the current payment methods
				// instead of a stored reply.
				RequestParams.setCacheable(request, false);
				RequestSender.getInstance(act).send(request);
			}
		}
	}
}
