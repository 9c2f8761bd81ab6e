/*
 * Keeps GoodListAct in step with login state: a login with a non-null user writes its score into
 * availableScore when that view exists, and any logout finishes the activity whatever the reason.
 */
package com.wellato.android.yocai.shopping;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;

/**
 * 登录的用户变了：重显可用积分；退出登录则关闭商品列表
 */
final class GoodUserListener implements UserListener {

	private final GoodListAct act;

	GoodUserListener(GoodListAct act) {
		this.act = act;
	}

	public void onLogin(UserInfo user, boolean changed) {
		if (act.availableScore != null && user != null) {
			act.availableScore.setText(user.score + "");
		}
	}

	public void onLogout(int reason) {
		act.finish();
	}
}
