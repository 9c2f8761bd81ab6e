/*
 * Click listener that calls DetailAct.collectCurrent with its activity.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** DetailAct 的收藏按钮 */
final class DetailCollectClickListener implements View.OnClickListener {

	private final DetailAct act;

	DetailCollectClickListener(DetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		DetailAct.collectCurrent(act);
	}
}
