/*
 * Zooms the report screen's WebView out by one step each time the button is clicked.
 */
package com.wellato.android.yocai.cj;

import android.view.View;

/**
 * 缩放按钮：报告页缩小
 */
final class ZoomOutListener2 implements View.OnClickListener {

	private final ReportContentAct act;

	ZoomOutListener2(ReportContentAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.webView.zoomOut();
	}
}
