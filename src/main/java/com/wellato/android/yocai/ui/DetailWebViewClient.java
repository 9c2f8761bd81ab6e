/*
 * Sends every link loaded in the WebView to an ACTION_VIEW intent and returns true, so the WebView
 * itself never loads the link.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 详情正文里的链接交给浏览器打开 */
final class DetailWebViewClient extends WebViewClient {

	private final DetailAct act;

	DetailWebViewClient(DetailAct act) {
		this.act = act;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
