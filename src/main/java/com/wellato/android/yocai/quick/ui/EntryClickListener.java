/*
 * Click handler for one entry row. It finds the entry among the view's currently shown items and,
 * if found, reports the whole shown list, that index and the column's newsData.
 */
package com.wellato.android.yocai.quick.ui;

import android.view.View;

import com.wellato.android.yocai.quick.model.NewsEntry;

/** 点了栏目里的一条资讯：打开栏目已显示的资讯中的这一条（小标题行不打开） */
final class EntryClickListener implements View.OnClickListener {

	private final NewsView view;
	private final NewsEntry entry;

	EntryClickListener(NewsView view, NewsEntry entry) {
		this.view = view;
		this.entry = entry;
	}

	public void onClick(View v) {
		// The lookup happens at click time, so a header row or an entry no longer shown gives -1
		// and the click is ignored.
		int index = view.shownItems.indexOf(entry);
		if (index >= 0 && view.itemClickListener != null) {
			view.itemClickListener.onNewsItemClick(view.shownItems, index, view.newsData);
		}
	}
}
