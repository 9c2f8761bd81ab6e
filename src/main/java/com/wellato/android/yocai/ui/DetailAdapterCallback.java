/*
 * When the pager asks for a page's content, forwards the NewsItem to DetailAct.requestDetail.
 * Nothing is requested once the activity is destroyed.
 */
package com.wellato.android.yocai.ui;

import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.ui.widget.DetailPagerAdapter;

/** DetailAct 的一页要显示时，去取它的正文 */
final class DetailAdapterCallback implements DetailPagerAdapter.DetailCallback {

	private final DetailAct act;

	DetailAdapterCallback(DetailAct act) {
		this.act = act;
	}

	public void requestDetail(NewsItem item) {
		if (!act.destroyed) {
			act.requestDetail(item);
		}
	}
}
