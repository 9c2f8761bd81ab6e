/*
 * Passes the announcement adapter's item at the clicked position to the page's onAnnounceClick,
 * which decides what to do with it.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点一条公告（或“下一页”）
 */
final class JListClickListener implements AdapterView.OnItemClickListener {

	private final AnnouncePage page;

	JListClickListener(AnnouncePage page) {
		this.page = page;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		page.onAnnounceClick(page.announceAdapter.getItem(position));
	}
}
