/*
 * Title-bar search key of MoreVarietiesAct that shows or hides its search bar.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** 更多品种页标题栏的搜索键：显示或收起搜索条 */
final class SearchToggleClickListener implements View.OnClickListener {

	private final MoreVarietiesAct act;

	SearchToggleClickListener(MoreVarietiesAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.toggleSearchBar();
	}
}
