/*
 * Forwards a list item click to the page's onListItemClick. The parent is cast to ListView, so
 * this must be attached to a ListView.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 列表项点击交给页面的 onListItemClick
 */
final class ListItemClickHandler implements AdapterView.OnItemClickListener {

	private final AbsListHome page;

	ListItemClickHandler(AbsListHome page) {
		this.page = page;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		page.onListItemClick((ListView) parent, view, position);
	}
}
