/*
 * Swaps the footer's button for its progress bar and asks the news page to load the next page.
 */
package com.wellato.android.yocai.catcher;

import android.view.View;

/** 点“下一页”：按钮换成进度圈，取下一页 */
final class NextPageClickListener implements View.OnClickListener {

	private final CatcherNewsPage page;
	private final View footerView;

	NextPageClickListener(CatcherNewsPage page, View footerView) {
		this.page = page;
		this.footerView = footerView;
	}

	public void onClick(View v) {
		// The footer must carry a NextPageHolder as its tag, set when the footer was built.
		NextPageHolder holder = (NextPageHolder) footerView.getTag();
		holder.button.setVisibility(View.GONE);
		holder.loading.setVisibility(View.VISIBLE);
		page.loadNextPage();
	}
}
