/*
 * Uses the tapped view's id as the tab index. Tapping the tab already selected does nothing.
 * Otherwise the old and new tabs are restyled, the index is saved, and the tab is shown in the
 * current mode.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** FinacePackContentAct 的品种标签：点了另一个标签就选中它，按当前版式打开它的资讯 */
final class TabClickListener implements View.OnClickListener {

	private final FinacePackContentAct act;

	TabClickListener(FinacePackContentAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		final int index = v.getId();
		if (index == act.selectedTabIndex) {
			return;
		}
		// Called before selectedTabIndex changes, because it needs the previous index.
		FinacePackContentAct.checkTab(act, act.selectedTabIndex, index);
		act.selectedTabIndex = index;
		FinacePackContentAct.showTab(act, act.tabMode);
	}
}
