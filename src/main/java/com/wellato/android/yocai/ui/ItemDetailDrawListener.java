/*
 * On click, asks ItemDetailAct to capture the current page for drawing.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ItemDetailAct 的涂鸦按钮：截下当前页去涂鸦 */
final class ItemDetailDrawListener implements View.OnClickListener {

	private final ItemDetailAct act;

	ItemDetailDrawListener(ItemDetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		ItemDetailAct.captureForDrawing(act);
	}
}
