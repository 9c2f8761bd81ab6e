/*
 * Fills a detail page straight from the NewsItem it already carries, with no request. The item's
 * number, title, content and url are copied into a new StockDetail, which is handed to the
 * activity's detail adapter.
 */
package com.wellato.android.yocai.ui;

import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.StockDetail;
import com.wellato.android.yocai.ui.widget.DetailPagerAdapter;

/** ItemDetailAct 的一页要显示时：收藏的资讯自带正文（或地址），直接填进页里 */
final class ItemDetailCallback implements DetailPagerAdapter.DetailCallback {

	private final ItemDetailAct act;

	ItemDetailCallback(ItemDetailAct act) {
		this.act = act;
	}

	public void requestDetail(NewsItem item) {
		// Once the activity is destroyed, the page is left unfilled.
		if (act.destroyed) {
			return;
		}
		final StockDetail detail = new StockDetail();
		detail.urlNumber = item.urlNumber;
		detail.title = item.title;
		detail.content = item.content;
		detail.url = item.url;
		act.detailAdapter.updateDetail(detail);
	}
}
