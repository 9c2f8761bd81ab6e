/*
 * On a click, opens the image of the weibo given at construction with an ACTION_VIEW intent on its
 * URL. That weibo is fixed, unlike act.weibo, which is read on each click.
 */
package com.wellato.android.yocai.weibo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellato.android.yocai.weibo.model.Weibo;

/**
 * 微博详情中被转发的原微博的图片：点击后看大图
 */
final class ImageClickListener implements View.OnClickListener {

	private final WeiboDetailAct act;
	private final Weibo weibo;

	ImageClickListener(WeiboDetailAct act, Weibo weibo) {
		this.act = act;
		this.weibo = weibo;
	}

	public void onClick(View v) {
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(weibo.getImageUrl())));
	}
}
