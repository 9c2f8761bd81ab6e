/*
 * Shows the payment page in a WebView with JavaScript enabled and keeps links inside the view. The
 * back control closes the screen, and the caller receives RESULT_OK.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellato.android.yocai.ConstantsData;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

/**
 * name:PayWebviewAct
 * describe:支付页面，返回时告诉 PayAct 已进入支付
 */
public class PayWebviewAct extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_webview);
		findViewById(R.id.comeback).setOnClickListener(this);
		final WebView webView = (WebView) findViewById(R.id.act_report_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes followed links load in this view rather than in an external
		// browser.
		webView.setWebViewClient(new WebViewClient());
		// The URL extra passes through HttpRequestUtil.toServer before it is loaded.
		webView.loadUrl(HttpRequestUtil.toServer(getIntent().getStringExtra(ConstantsData.KEY_URL)));
		// The result is set while the screen is being created, so the caller gets RESULT_OK
		// however the screen is closed, whether by the back control or by the system back key.
		setResult(RESULT_OK);
	}

	@Override
	public void onClick(View v) {
		// Only the back control is registered with this listener, so any click finishes the
		// screen.
		finish();
	}
}
