/*
 * Shows the user's score history as a paged list beneath a rules page loaded into a WebView.
 * onCreate registers a score listener with UserManager, attaches a ScoreRecordAdapter that takes
 * this page as its PageListener, and requests page 1. loadPage loads any requested index with the
 * same page size. Each query sends the current user's credentials along with the device id, model
 * and channel.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.AssetReader;
import com.wellato.android.yocai.util.DeviceInfo;

public final class UserScoreRecordPage extends Activity 
		implements PageListener {

	/**
	 * Page size used for every query: 30 records.
	 */
	int pageSize = Integer.parseInt("30");
	ScoreRecordAdapter adapter = null;
	private final ScoreListener listener = new ScoreRecordListener(this);
	private WebView webView;
	
	private void loadScoreRecords(int pageSize, int pageIndex) {
		// Only the first page shows the full-screen loading view; later page requests load without
		// it, and hideLoading hides it again.
		if (pageIndex == 1) {
			this.setLoading(true);
		}
		UserManager userManager = UserManager.getInstance(
				getApplicationContext());
		// Expects a current user to exist, because its fields are read directly.
		UserInfo user = userManager.getCurrentUser();
		Context context = getApplicationContext();
		String did = DeviceInfo.getDeviceId(context);
		String model = DeviceInfo.getDeviceModel(context);
		String channel = DeviceInfo.getDeviceChannel(context);
		
		userManager.queryScoreRecords(user.account, user.userType,
				user.password, user.sessionId, did, model, channel, user.userId,
				pageSize, pageIndex);
	}
	
	static void hideLoading(UserScoreRecordPage page) {
		page.setLoading(false);
	}
	
	private void setLoading(boolean loading) {
		View pb = this.findViewById(R.id.item_loading);
		pb.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public final void loadPage(int index) {
		this.loadScoreRecords(pageSize, index);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_score_record);
		
		View icon = this.findViewById(R.id.title_icon);
		icon.setVisibility(View.GONE);
        TextView title = (TextView) this.findViewById(R.id.title_text);
        title.setText("积分记录");
        
        UserManager.getInstance(getApplicationContext()).
        		setScoreListener(this.listener);
        
        ScoreRecordClickListener listener = new ScoreRecordClickListener(this);
        this.findViewById(R.id.user_score_infor1).setOnClickListener(listener);
        this.findViewById(R.id.user_score_infor2).setOnClickListener(listener);
        
        ListView recordList = (ListView) this.findViewById(android.R.id.list);
        ScoreRecordAdapter recordAdapter = new ScoreRecordAdapter(this, 
        		this.getApplicationContext());
        recordAdapter.setPageListener(this);
        recordList.setAdapter(recordAdapter);
        this.adapter = recordAdapter;
        
        this.webView = (WebView) this.findViewById(R.id.user_score_webview);
		this.webView.setBackgroundColor(
				this.getResources().getColor(R.color.bg_normal));
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setFocusableInTouchMode(false);
		// With caching off and the cache cleared below, the rules page is fetched fresh each time
		// the page opens.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The string read from this asset is used as the URL to load, after every occurrence of
		// 9882 in it is replaced with 9883.
		String url = AssetReader.readAsset(this, 
				"upload/android/yocai/market/user_score_rule.html");
		url = url.replace("9882", "9883");
		this.webView.clearCache(true);
		this.webView.loadUrl(url);
        
        this.loadScoreRecords(this.pageSize, 1);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// Clears the score listener so UserManager drops the one bound to this page, then releases
		// the adapter if onCreate got far enough to set it.
		UserManager.getInstance(getApplicationContext()).setScoreListener(null);
		if (this.adapter != null) {
			this.adapter.release();
		}
	}
}
