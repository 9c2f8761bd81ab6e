/*
 * On click, zooms the current page's WebView in by one DetailZoom.STEP.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ItemDetailAct 放大正文 */
final class ItemDetailZoomInListener implements View.OnClickListener {

	private final ItemDetailAct act;

	ItemDetailZoomInListener(ItemDetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		DetailZoom.zoom(ItemDetailAct.getCurrentWebView(act), DetailZoom.STEP);
	}
}
