/*
 * Calls the activity's showUserGuide on each page selection, unless the activity has already been
 * destroyed.
 */
package com.wellato.android.yocai.ui;

import android.support.v4.view.ViewPager;

/** DetailAct 翻到另一条资讯：按它的正文更新相似资讯和菜单 */
final class DetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final DetailAct act;

	DetailPageChangeListener(DetailAct act) {
		this.act = act;
	}

	@Override
	public void onPageSelected(int position) {
		if (!act.destroyed) {
			act.showUserGuide();
		}
	}
}
