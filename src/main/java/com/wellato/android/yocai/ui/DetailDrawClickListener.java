/*
 * Click listener that calls DetailAct.drawCurrentPage with its activity.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** DetailAct 的涂鸦按钮：截下当前页去涂鸦 */
final class DetailDrawClickListener implements View.OnClickListener {

	private final DetailAct act;

	DetailDrawClickListener(DetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		DetailAct.drawCurrentPage(act);
	}
}
