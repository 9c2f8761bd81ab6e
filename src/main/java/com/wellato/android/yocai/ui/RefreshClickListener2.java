/*
 * Retry button for PackageShelfAct: it hides itself and reloads the page stored in
 * act.currentPage.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** 书架载入失败后的刷新键：重新载入当前页 */
final class RefreshClickListener2 implements View.OnClickListener {

	private final PackageShelfAct act;

	RefreshClickListener2(PackageShelfAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		// The button is hidden before reloading, so it cannot be tapped again while this load
		// runs.
		v.setVisibility(View.GONE);
		act.loadPage(act.currentPage);
	}
}
