/*
 * Click handler that enlarges the report page by calling zoomIn on the activity's webView.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** 报告页放大 */
class ZoomInListener implements View.OnClickListener {

	private final TestReportAct act;

	ZoomInListener(TestReportAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.webView.zoomIn();
	}
}
