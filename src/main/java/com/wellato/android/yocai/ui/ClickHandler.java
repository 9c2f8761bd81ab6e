/*
 * One click listener shared by the user-guide close button and the setting, search and add buttons
 * of the bottom bar. It picks the matching AbsHome action by view id, and any other id is ignored.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

import com.wellato.android.yocai.R;

/**
 * 使用指南的关闭按钮与底栏（设置、搜索、添加）
 */
final class ClickHandler implements View.OnClickListener {

	private final AbsHome page;

	ClickHandler(AbsHome page) {
		this.page = page;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_user_guide_close:
				page.hideUserGuide();
				break;
			case R.id.do_home_setting:
				MenuHandler.open(page, MenuHandler.ACTION_SETTING);
				break;
			case R.id.do_home_search:
				// Search opens the page's options menu rather than a separate screen.
				page.openOptionsMenu();
				break;
			case R.id.do_home_add:
				page.openCategory();
				break;
			default:
				break;
		}
	}
}
