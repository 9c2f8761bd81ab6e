/*
 * Shows a bundled page in a full-screen WebView under an about-us title. onCreate reads the text
 * of an app asset, rewrites it and loads the result as the WebView's URL, with JavaScript on and
 * caching off, while setupContent supplies the layout that holds the WebView.
 */
package com.wellato.android.yocai.cj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.AssetReader;

public final class ExchangeAct extends AbsHome {
	
	/**
	 * One client per activity instance, handed to the WebView in onCreate.
	 */
	private final WebViewClient webClient = new WebPageClient(this);
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_text)).setText(R.string.about_us);
		((ImageView) findViewById(R.id.title_icon)).setVisibility(8);
		setMenuVisible(false);
		initTitleBar();
		
		// The shared layout also has a plain content container; it is hidden and the WebView shown
		// instead (0 is View.VISIBLE).
		findViewById(R.id.act_infor_content).setVisibility(8);
		final WebView contentView = (WebView) findViewById(R.id.act_infor_webview);
		contentView.setVisibility(0);
		// The asset's whole text is used as the URL, after every "9882" in it is replaced by
		// "9883".
		final String url = AssetReader.readAsset(this, "upload/android/yocai/exch/data.html").replace("9882", "9883");
		contentView.setBackgroundColor(getResources().getColor(R.color.bg_normal));
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.setFocusableInTouchMode(false); 
		// No-cache mode plus clearCache(true), which also removes disk files, makes each opening
		// fetch the page again.
		contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contentView.getSettings().setDefaultTextEncodingName("UTF-8") ;
		contentView.clearCache(true); 
		contentView.setWebViewClient(webClient);
		contentView.loadUrl(url);
	}

	@Override
	protected final void setupContent(FrameLayout parent) {
		LayoutInflater inflater = getLayoutInflater();
		View content = inflater.inflate(R.layout.act_metal_information, null);
		parent.addView(content, fullScreenParams);
	}

}
