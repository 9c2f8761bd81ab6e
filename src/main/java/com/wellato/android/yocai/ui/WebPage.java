/*
 * Shows one web page named by the intent, with a title, a progress bar and zoom buttons. onCreate
 * reads EXTRA_TITLE, EXTRA_URL and EXTRA_REALTIME, reads the address text from the asset that
 * EXTRA_URL names, and loads that address in a WebView with JavaScript turned on. pageClient shows
 * the progress bar while a page loads and hides it when loading ends.
 */
package com.wellato.android.yocai.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButton;
import android.widget.ZoomControls;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.AssetReader;

public final class WebPage extends AbsHome {
	private TextView titleView;
	WebView webView;
	
	private final WebViewClient pageClient = new WebViewClient() {
		
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void setupContent(FrameLayout parent) {
		parent.addView(getLayoutInflater().inflate(R.layout.page_web, null), fullScreenParams);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setHeaderButtonVisible(false);
		
		final boolean realtime = getIntent().getBooleanExtra("EXTRA_REALTIME", false);
		final String title = getIntent().getStringExtra("EXTRA_TITLE");
		final String url = getIntent().getStringExtra("EXTRA_URL");
		// 实时浏览时改用9883地址
		final String address = realtime ? AssetReader.readAsset(this, url).replace("9882", "9883")
				: AssetReader.readAsset(this, url);
		titleView = (TextView) findViewById(R.id.page_web_title);
		titleView.setText(title);
		
		webView = (WebView) findViewById(R.id.page_web_content);
		webView.setBackgroundColor(getResources().getColor(R.color.bg_normal));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setFocusableInTouchMode(false);
		// Realtime mode bypasses the cache, and clearCache(true) also deletes cached disk files.
		// Otherwise normal caching applies and only the in-memory cache is cleared.
		webView.getSettings().setCacheMode(realtime ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_NORMAL);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.clearCache(realtime);
		webView.setWebViewClient(pageClient);
		webView.loadUrl(address);
	
		final ZoomControls zoc = (ZoomControls) findViewById(R.id.page_web_control);
		zoc.setOnZoomOutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				// zoomOut returns false when no zoom step was taken, which disables the tapped
				// button. Both buttons are then set from canZoomOut and canZoomIn, so each one
				// reflects the new zoom limit.
				v.setEnabled(webView.zoomOut());
				zoc.setIsZoomOutEnabled(webView.canZoomOut());
				zoc.setIsZoomInEnabled(webView.canZoomIn());
			}
		});
		
		zoc.setOnZoomInClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setEnabled(webView.zoomIn());
				zoc.setIsZoomInEnabled(webView.canZoomIn());
				zoc.setIsZoomOutEnabled(webView.canZoomOut());
			}
		});
		final int count = zoc.getChildCount();
		int count2 = 0;
		//修改ZoomControls按钮的大小和样式
		final int w = Math.round(getResources().getDimension(R.dimen.zoom_buttom_size));
		final LinearLayout.LayoutParams decreaseLParams = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		
		// The first two ZoomButton children get the zoom-out and zoom-in backgrounds and the fixed
		// width w. Any other child view is skipped and not counted in count2.
		for (int i = 0; i < count; i ++) {
			final View view = zoc.getChildAt(i);
			if(view instanceof ZoomButton){
				count2 ++;
				if(count2 == 1){
					view.setBackgroundResource(R.drawable.btn_zoom_out);
					view.setLayoutParams(decreaseLParams);
				}else if(count2 == 2){
					view.setBackgroundResource(R.drawable.btn_zoom_in);
					view.setLayoutParams(decreaseLParams);
				}
			}
		}
		
	}
}
