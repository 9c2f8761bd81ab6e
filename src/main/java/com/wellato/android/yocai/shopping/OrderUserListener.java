/*
 * Handles UserManager results for OrderDetailAct: only CODE_RECHARGE results go to the static
 * OrderDetailAct.onRechargeResult with data cast to UserInfo. Login events are ignored, and any
 * logout finishes the activity.
 */
package com.wellato.android.yocai.shopping;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.user.UserResultListener;

/**
 * 订单详情的充值结果（UserManager.recharge）；退出登录则关闭订单详情
 */
final class OrderUserListener implements UserResultListener {

	private final OrderDetailAct act;

	OrderUserListener(OrderDetailAct act) {
		this.act = act;
	}

	public void onUserResult(int code, boolean success, Object data) {
		if (code == UserManager.CODE_RECHARGE) {
			// Recharge data must be a UserInfo or null; any other type throws here.
			OrderDetailAct.onRechargeResult(act, success, (UserInfo) data);
		}
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
		act.finish();
	}
}
