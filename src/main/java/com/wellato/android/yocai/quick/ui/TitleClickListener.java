/*
 * Toggles a column on a title click: mode 1 hides the items, and any other mode calls loadData.
 */
package com.wellato.android.yocai.quick.ui;

import android.view.View;

/** 点栏目标题：收起的展开（第一次时取资讯），展开的收起 */
final class TitleClickListener implements View.OnClickListener {

	private final NewsView view;

	TitleClickListener(NewsView view) {
		this.view = view;
	}

	public void onClick(View v) {
		if (view.mode == 1) {
			view.hideItems();
		} else {
			view.loadData();
		}
	}
}
