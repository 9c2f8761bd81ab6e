/*
 * When the Sina row in AccountManagerAct is clicked, starts OAuthV2Act for WeiboPlatform.sina so
 * that an account can be bound.
 */
package com.wellato.android.yocai.weibo.ui;

import android.view.View;

import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.oauth.OAuthV2Act;

/**
 * 帐号管理中新浪微博的一行：点击后打开授权页绑定帐号
 */
final class SinaAccountClickListener implements View.OnClickListener {

	private final AccountManagerAct act;

	SinaAccountClickListener(AccountManagerAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		OAuthV2Act.start(act, WeiboPlatform.sina);
	}
}
