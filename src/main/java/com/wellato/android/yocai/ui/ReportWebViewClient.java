/*
 * Keeps every link the report page follows inside its own WebView. When any page finishes loading,
 * it hides TestReportAct's progress bar.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 报告页在本页内打开，载完时收起进度条 */
class ReportWebViewClient extends WebViewClient {

	private final TestReportAct act;

	ReportWebViewClient(TestReportAct act) {
		this.act = act;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loads the URL in this view, and returning true tells the WebView that the load has
		// already been handled here.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Runs for every finished page, including links followed later; hiding a bar that is
		// already hidden changes nothing.
		act.findViewById(com.wellato.android.yocai.R.id.act_report_progressbar).setVisibility(View.GONE);
	}
}
