/*
 * When the Tencent row in AccountManagerAct is clicked, starts OAuthV1Act for
 * WeiboPlatform.tencent so that an account can be bound.
 */
package com.wellato.android.yocai.weibo.ui;

import android.view.View;

import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.oauth.OAuthV1Act;

/**
 * 帐号管理中腾讯微博的一行：点击后打开授权页绑定帐号
 */
final class TencentAccountClickListener implements View.OnClickListener {

	private final AccountManagerAct act;

	TencentAccountClickListener(AccountManagerAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		OAuthV1Act.start(act, WeiboPlatform.tencent);
	}
}
