/*
 * Closes the tip screen by finishing the HomeForumAct it was given, whichever view was clicked.
 */
package com.wellato.android.yocai.cj;

import android.view.View;

/**
 * 提示页的确定按钮：关闭提示页
 */
final class TipButtonListener implements View.OnClickListener {

	private final HomeForumAct act;

	TipButtonListener(HomeForumAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.finish();
	}
}
