/*
 * Retry button for MoreVarietiesAct: it hides itself and reloads the page stored in
 * act.currentPage.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** 更多品种页载入失败后的刷新键：重新载入当前页 */
final class RefreshClickListener implements View.OnClickListener {

	private final MoreVarietiesAct act;

	RefreshClickListener(MoreVarietiesAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		// The button is hidden before reloading, so it cannot be tapped again while this load
		// runs.
		v.setVisibility(View.GONE);
		act.loadPage(act.currentPage);
	}
}
