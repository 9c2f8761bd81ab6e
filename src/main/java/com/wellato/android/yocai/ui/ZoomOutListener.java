/*
 * Click handler that shrinks the report page by calling zoomOut on the activity's webView.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** 报告页缩小 */
class ZoomOutListener implements View.OnClickListener {

	private final TestReportAct act;

	ZoomOutListener(TestReportAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.webView.zoomOut();
	}
}
