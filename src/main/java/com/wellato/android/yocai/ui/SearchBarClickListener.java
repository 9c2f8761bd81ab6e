/*
 * A single click handler for MoreVarietiesAct's search bar that tells its buttons apart by view
 * id.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

import com.wellato.android.yocai.R;

/** 更多品种页的搜索条：搜索键搜资讯包，清除键清空输入 */
final class SearchBarClickListener implements View.OnClickListener {

	private final MoreVarietiesAct act;

	SearchBarClickListener(MoreVarietiesAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		// The enter key runs act.search and the clean key empties searchText. Any other view id
		// does nothing.
		if (v.getId() == R.id.search_bar_enter) {
			act.search();
		} else if (v.getId() == R.id.search_bar_text_clean) {
			act.searchText.setText("");
		}
	}
}
