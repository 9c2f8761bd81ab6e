/*
 * Closes DialogSearchAct on click without passing any stock back.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** DialogSearchAct 的关闭按钮：不选任何股票就关掉 */
final class SearchCloseClickListener implements View.OnClickListener {

	private final DialogSearchAct act;

	SearchCloseClickListener(DialogSearchAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.finish();
	}
}
