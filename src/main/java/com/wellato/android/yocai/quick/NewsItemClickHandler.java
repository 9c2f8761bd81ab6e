/*
 * Forwards item clicks to NewsAct.openNewsDetail with list, index and menu as given; the null list
 * of a "more" click is passed through as null.
 */
package com.wellato.android.yocai.quick;

import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.quick.ui.NewsItemClickListener;

import java.util.ArrayList;

/** 点了一条资讯（或“更多”）：NewsAct 打开详情（或这个栏目的搜索） */
final class NewsItemClickHandler implements NewsItemClickListener {

	private final NewsAct act;

	NewsItemClickHandler(NewsAct act) {
		this.act = act;
	}

	public void onNewsItemClick(ArrayList news, int index, MenuItem2 menu) {
		act.openNewsDetail(news, index, menu);
	}
}
