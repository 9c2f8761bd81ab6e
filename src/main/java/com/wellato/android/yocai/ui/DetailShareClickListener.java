/*
 * Shares the current news. The title comes from the item that toggleMenu returns, and the URL
 * comes from currentNews when present, otherwise from that item.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

import com.wellato.android.yocai.data2.NewsItem;

/** DetailAct 的分享按钮：把当前资讯的标题和地址交给分享 */
final class DetailShareClickListener implements View.OnClickListener {

	private final DetailAct act;

	DetailShareClickListener(DetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		final NewsItem item = act.toggleMenu();
		act.startActivity(DetailShare.create(act, item.title, act.currentNews() != null ? act.currentNews().url : item.url));
	}
}
