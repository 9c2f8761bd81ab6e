/*
 * On a click, opens the detail screen's weibo image with an ACTION_VIEW intent on its URL.
 * act.weibo is read at click time.
 */
package com.wellato.android.yocai.weibo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 微博详情中微博的图片：点击后看大图
 */
final class AvatarClickListener implements View.OnClickListener {

	private final WeiboDetailAct act;

	AvatarClickListener(WeiboDetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(act.weibo.getImageUrl())));
	}
}
