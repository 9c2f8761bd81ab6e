/*
 * Keeps report links inside this WebView and hides the loading image once a page finishes loading.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellato.android.yocai.R;

/**
 * 报告网页：页内链接在本页打开；加载完时收起加载中
 */
final class ReportWebViewClient extends WebViewClient {

	private final ReportContentAct act;

	ReportWebViewClient(ReportContentAct act) {
		this.act = act;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the link here and returning true stops the system from opening it elsewhere.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		act.findViewById(R.id.stock_loading_image).setVisibility(View.GONE);
	}
}
