/*
 * Keeps link navigation inside the agreement WebView and hides the dialog window's loading view
 * each time a page finishes.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 用户协议的网页：链接在同一窗口打开，载完后隐藏加载条 */
final class AgreementWebViewClient extends WebViewClient {

	private final Window window;

	AgreementWebViewClient(UserRegistNewAct act, Window window) {
		this.window = window;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView that this client handled the load, which it did with
		// loadUrl above.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		final View loading = window.findViewById(com.wellato.android.yocai.R.id.item_loading);
		// The window may not contain this view, so it is looked up on every finish and skipped
		// when absent.
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}
}
