/*
 * Forwards each next-page request, with its page number unchanged, to HomeAddResultAct.loadPage.
 */
package com.wellato.android.yocai.ui;

import com.wellato.android.yocai.ui.listener.PageListener;

/** 结果的下一页交给添加页取 */
class HomeAddResultPageListener implements PageListener {

	private final HomeAddResultAct act;

	HomeAddResultPageListener(HomeAddResultAct act) {
		this.act = act;
	}

	public void loadPage(int page) {
		act.loadPage(page);
	}
}
