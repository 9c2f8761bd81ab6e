/*
 * Activity that shows a web page inside the app. The title comes from the KEY_NAME extra, and the
 * address in the KEY_MENU extra goes through HttpRequestUtil.toServer before it is loaded into the
 * WebView. The progress bar stays visible until the first page finishes loading. Its onClick is
 * attached only to the back button and closes the screen.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellato.android.yocai.ConstantsData;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

/**
 * name:WebContentAct
 * describe:网页内容（策略报告、消息），key_menu 为地址，key_name 为标题
 */
public class WebContentAct extends Activity implements View.OnClickListener {

	private WebView mWebView;
	private ProgressBar mBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_content);
		findViewById(R.id.comeback).setOnClickListener(this);
		((TextView) findViewById(R.id.act_title)).setText(getIntent().getStringExtra(ConstantsData.KEY_NAME));
		mBar = (ProgressBar) findViewById(R.id.act_web_progressbar);
		mWebView = (WebView) findViewById(R.id.act_web_webview);
		// Setting a client makes links open inside this WebView rather than an external browser,
		// and gives the onPageFinished hook used to hide the progress bar.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mBar.setVisibility(View.GONE);
			}
		});
		mWebView.loadUrl(HttpRequestUtil.toServer(getIntent().getStringExtra(ConstantsData.KEY_MENU)));
	}

	@Override
	public void onClick(View v) {
		// Every click routed here finishes the activity, so any other view given this listener
		// would also close the screen.
		finish();
	}
}
