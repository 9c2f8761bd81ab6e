/*
 * Zooms the article screen's WebView in by one step each time the button is clicked.
 */
package com.wellato.android.yocai.cj;

import android.view.View;

/**
 * 缩放按钮：文章页放大
 */
final class ZoomInListener implements View.OnClickListener {

	private final StockToUserAct act;

	ZoomInListener(StockToUserAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.webView.zoomIn();
	}
}
