/*
 * Zooms the report screen's WebView in by one step each time the button is clicked.
 */
package com.wellato.android.yocai.cj;

import android.view.View;

/**
 * 缩放按钮：报告页放大
 */
final class ZoomInListener2 implements View.OnClickListener {

	private final ReportContentAct act;

	ZoomInListener2(ReportContentAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.webView.zoomIn();
	}
}
