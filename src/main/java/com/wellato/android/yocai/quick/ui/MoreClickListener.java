/*
 * Reports a "more" click as a null list with index 0 plus the column's newsData, so receivers tell
 * it apart from entry clicks by the null list.
 */
package com.wellato.android.yocai.quick.ui;

import android.view.View;

/** “更多”：没有资讯列表，打开这个栏目的搜索 */
final class MoreClickListener implements View.OnClickListener {

	private final NewsView view;

	MoreClickListener(NewsView view) {
		this.view = view;
	}

	public void onClick(View v) {
		if (view.itemClickListener != null) {
			view.itemClickListener.onNewsItemClick(null, 0, view.newsData);
		}
	}
}
