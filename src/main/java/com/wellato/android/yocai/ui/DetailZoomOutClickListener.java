/*
 * Lowers the current WebView's text zoom by one STEP through DetailZoom.zoom.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** DetailAct 缩小正文 */
final class DetailZoomOutClickListener implements View.OnClickListener {

	private final DetailAct act;

	DetailZoomOutClickListener(DetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		DetailZoom.zoom(DetailAct.currentWebView(act), -DetailZoom.STEP);
	}
}
