/*
 * Builds a share intent through DetailShare from the title and url of the NewsItem returned by
 * showUserGuide, and starts it from the activity.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

import com.wellato.android.yocai.data2.NewsItem;

/** ItemDetailAct 的分享按钮：把当前资讯的标题和地址交给分享 */
final class ItemDetailShareListener implements View.OnClickListener {

	private final ItemDetailAct act;

	ItemDetailShareListener(ItemDetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		final NewsItem item = act.showUserGuide();
		act.startActivity(DetailShare.create(act, item.title, item.url));
	}
}
