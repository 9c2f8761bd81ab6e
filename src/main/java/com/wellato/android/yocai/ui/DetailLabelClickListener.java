/*
 * Click listener that calls DetailAct.hideMenu with its activity.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** DetailAct 菜单上的标签：收起菜单和缩放，只看正文 */
final class DetailLabelClickListener implements View.OnClickListener {

	private final DetailAct act;

	DetailLabelClickListener(DetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		DetailAct.hideMenu(act);
	}
}
