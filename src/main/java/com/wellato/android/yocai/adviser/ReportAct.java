/*
 * Shows one report in a WebView. onCreate reads a ContentItem from the "data" extra and takes its
 * url, adding an upload path in front when the "TYPE" extra is true. It passes that through
 * AssetReader, replaces a substring and loads the result. A tel link opens HomePage instead, and
 * the back key starts StartAct when HomePage has no instance.
 */
package com.wellato.android.yocai.adviser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButton;
import android.widget.ZoomControls;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.ui.HomePage;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.ui.StartAct;
import com.wellato.android.yocai.util.AssetReader;

public class ReportAct extends AbsHome {
	WebView webView;
	private ContentItem reportData;
	private String reportUrl;
	private TextView titleView;
	private String reportDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setTopBarButtonVisible(false);
		// Sent through handler2, so the loading image appears when the main looper handles the
		// message after onCreate returns.
		handler2.sendEmptyMessage(1048592);

		// The "data" extra must be present, since its url and title are read at once.
		reportData = (ContentItem)getIntent().getSerializableExtra("data");
		reportUrl = reportData.url;
		boolean isActCast = getIntent().getBooleanExtra("TYPE", false);
		reportDate = getIntent().getStringExtra("date");
		titleView = (TextView) findViewById(R.id.act_report_title);
		titleView.setText(reportData.title);
		// The zoom controls start hidden; the listeners and button sizes set below still apply if
		// they are shown later.
		this.findViewById(R.id.stock_zoom_control).setVisibility(View.GONE);
		
		webView = (WebView) this.findViewById(R.id.act_report_webview);
		webView.setBackgroundColor(this.getResources().getColor(R.color.bg_normal));
		webView.getSettings().setJavaScriptEnabled(true);//设置javascript为WebView启动
		 webView.setFocusableInTouchMode(false); //WebView不需要点击
		// The cache is off and cleared, so each opening loads the report afresh.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.clearCache(true);
		webView.setWebViewClient(webViewClient);
		if (isActCast) {
			reportUrl = "/upload/smart_report/"+reportUrl;
		}
		// Loads whatever string AssetReader returns for reportUrl, with each "9882" replaced by
		// "9853".
		reportUrl = AssetReader.readAsset(this, reportUrl).replace("9882", "9853");
		webView.loadUrl(reportUrl);
		
		ZoomControls zoomControls = (ZoomControls)findViewById(R.id.stock_zoom_control);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.zoomIn();
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.zoomOut();
			}
		});
	
		/*
		 * 设置缩放控制按钮的大小
		 */
		int childCount = zoomControls.getChildCount();
		// Every ZoomButton child gets the same fixed width. j counts only ZoomButtons, so the
		// first gets the zoom-out background and the second the zoom-in one; other children are
		// left alone.
		int width = Math.round(getResources().getDimension(R.dimen.zoom_buttom_size));
		int i=0,j=0;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		for (i = 0; i < childCount; i++) {
			View v = zoomControls.getChildAt(i);
			if (v instanceof ZoomButton) {
				j++;
				if (j==1) 
				{
					((ZoomButton) v).setBackgroundResource(R.drawable.btn_zoom_out);
					v.setLayoutParams(layoutParams);
				}else if (j==2) {
					((ZoomButton) v).setBackgroundResource(R.drawable.btn_zoom_in);
					v.setLayoutParams(layoutParams);
				}
			}
		}
	}
	
	/**
	 * Only shouldOverrideUrlLoading adds behaviour; the other overrides just call super.
	 */
	private final WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For a tel link, HomePage gets page 2 and the full link as "topic" with
			// FLAG_ACTIVITY_CLEAR_TOP, and this activity finishes with no transition; the default
			// result is still returned.
			if (Uri.parse(url).getScheme().equals("tel")) {
				// 接打电话
				Intent intent = new Intent(ReportAct.this, HomePage.class);
				Bundle bundle = new Bundle();
				bundle.putInt("page", 2);
				bundle.putString("topic", url);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

	};
	  
	/**
	 * Handles only what code 1048592, which onCreate posts.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1048592:
				findViewById(R.id.stock_loading_image).setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Inflates the report layout into the frame that AbsHome supplies, filling it with
	 * fullScreenParams.
	 */
	@Override
	protected final void setupContent(FrameLayout parent) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.act_report_content, null);
		parent.addView(view, fullScreenParams);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no HomePage instance, StartAct is started in a new task; the activity then finishes
		// and the key still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (HomePage.getInstance() == null) {
				Intent intent = new Intent(this.getApplicationContext(), StartAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
