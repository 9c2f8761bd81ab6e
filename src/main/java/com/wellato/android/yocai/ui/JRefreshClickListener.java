/*
 * When the failure text is clicked, retries by calling the page's loadPage again.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/**
 * “加载失败，点击重试”：再请求当前页
 */
final class JRefreshClickListener implements View.OnClickListener {

	private final AnnouncePage page;

	JRefreshClickListener(AnnouncePage page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.loadPage();
	}
}
