/*
 * Raises the current WebView's text zoom by one STEP through DetailZoom.zoom.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** DetailAct 放大正文 */
final class DetailZoomInClickListener implements View.OnClickListener {

	private final DetailAct act;

	DetailZoomInClickListener(DetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		DetailZoom.zoom(DetailAct.currentWebView(act), DetailZoom.STEP);
	}
}
