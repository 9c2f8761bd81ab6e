/*
 * A single click handler for PackageShelfAct's search bar that tells its buttons apart by view id.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

import com.wellato.android.yocai.R;

/** 书架的搜索条：搜索键搜资讯包，清除键清空输入 */
final class SearchClickListener2 implements View.OnClickListener {

	private final PackageShelfAct act;

	SearchClickListener2(PackageShelfAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		// The enter key runs act.startSearch and the clean key empties searchInput. Any other view
		// id does nothing.
		if (v.getId() == R.id.search_bar_enter) {
			act.startSearch();
		} else if (v.getId() == R.id.search_bar_text_clean) {
			act.searchInput.setText("");
		}
	}
}
