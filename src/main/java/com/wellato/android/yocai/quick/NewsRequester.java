/*
 * Forwards a column's expand request to NewsAct.requestNews, identifying the column only by its
 * view id.
 */
package com.wellato.android.yocai.quick;

import com.wellato.android.yocai.quick.ui.NewsRequestListener;
import com.wellato.android.yocai.quick.ui.NewsView;

/** 栏目展开时要它的资讯：按栏目的 view id 向 NewsAct 请求 */
final class NewsRequester implements NewsRequestListener {

	private final NewsAct act;

	NewsRequester(NewsAct act) {
		this.act = act;
	}

	public void onRequest(NewsView view) {
		act.requestNews(view.getId());
	}
}
