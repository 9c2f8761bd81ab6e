/*
 * Hides the menu and zoom controls when the label is clicked, leaving only the text.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ItemDetailAct 菜单上的标签：收起菜单和缩放，只看正文 */
final class ItemDetailLabelListener implements View.OnClickListener {

	private final ItemDetailAct act;

	ItemDetailLabelListener(ItemDetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		ItemDetailAct.hideControls(act);
	}
}
