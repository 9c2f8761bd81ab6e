/*
 * Keeps the exchange page's links inside its WebView and hides the progress bar when loading ends.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellato.android.yocai.R;

/**
 * 网页加载完时收起进度条；页内链接仍在本页打开
 */
final class WebPageClient extends WebViewClient {

	private final ExchangeAct act;

	WebPageClient(ExchangeAct act) {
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
		act.findViewById(R.id.act_infor_progressBar).setVisibility(View.GONE);
	}
}
