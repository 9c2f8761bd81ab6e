/*
 * Zooms the article screen's WebView out by one step each time the button is clicked.
 */
package com.wellato.android.yocai.cj;

import android.view.View;

/**
 * 缩放按钮：文章页缩小
 */
final class ZoomOutListener implements View.OnClickListener {

	private final StockToUserAct act;

	ZoomOutListener(StockToUserAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.webView.zoomOut();
	}
}
