/*
 * On click, zooms the current page's WebView out by one DetailZoom.STEP, passed as a negative
 * step.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ItemDetailAct 缩小正文 */
final class ItemDetailZoomOutListener implements View.OnClickListener {

	private final ItemDetailAct act;

	ItemDetailZoomOutListener(ItemDetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		DetailZoom.zoom(ItemDetailAct.getCurrentWebView(act), -DetailZoom.STEP);
	}
}
