/*
 * Title-bar search key of PackageShelfAct that shows or hides its search bar.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** 书架标题栏的搜索键：显示或收起搜索条 */
final class SearchTitleClickListener implements View.OnClickListener {

	private final PackageShelfAct act;

	SearchTitleClickListener(PackageShelfAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.toggleSearchBar();
	}
}
