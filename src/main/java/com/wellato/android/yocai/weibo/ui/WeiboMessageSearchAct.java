/*
 * Searches weibo posts for the keyword in the launching intent's "key" extra, on the platform in
 * its "TYPE" extra, and shows the results page by page in a list. onCreate reads the extras. If no
 * OAuth token is stored for that platform, it sends the user to account setup; otherwise it
 * requests page 1. Every request goes through a RequestSender bound to a MessageResultCallback for
 * this activity. showResults appends each delivered page to an adapter created on first use, and
 * that adapter calls loadPage for later pages. Tapping a row opens that post's detail screen.
 */
package com.wellato.android.yocai.weibo.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.weibo.SinaWeiboApi;
import com.wellato.android.yocai.weibo.TencentWeiboApi;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.model.Weibo;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

import java.util.ArrayList;

/**
 * 搜索结果 列表页
 */
public class WeiboMessageSearchAct extends ListActivity implements PageListener {
	MessageListAdapter adapter;
	private WeiboPlatform weiboType;
	private OAuthToken oauthToken;
	private boolean showTitle;
	private String keyword;
	/**
	 * One sender serves every page request; it is released in onDestroy.
	 */
	RequestSender requestTask = RequestSender.getInstance(new MessageResultCallback(this));
	ApiResponse response;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weibo_list);
		
		keyword = getIntent().getStringExtra("key");
		weiboType = (WeiboPlatform)getIntent().getSerializableExtra("TYPE");
		// The title bar stays visible unless the caller passes show_title as false.
		showTitle = getIntent().getBooleanExtra("show_title", true);
		
		if(!showTitle){
			View view = findViewById(R.id.weibo_list_title);
			view.setVisibility(View.GONE);
		}
		oauthToken = OAuthManager.getInstance().getToken(weiboType);
		if (oauthToken == null) {
			// Falls back to Sina when no platform extra was given; the activity finishes right
			// after starting account setup, so no page is fetched.
			AccountManagerAct.startAccountManager(this, weiboType != null ? weiboType : WeiboPlatform.sina);
			this.finish();
		}else{
			fetchPage(1);
		}
	}

	@Override
	protected void onDestroy() {
		requestTask.release();
		adapter = null;
		super.onDestroy();
	}

	private void fetchPage(int page) {
		// The token is re-read for each page, so a login completed after onCreate is used for
		// later pages.
		OAuthToken token = OAuthManager.getInstance().getToken(weiboType);
		if(token==null){
			AccountManagerAct.startAccountManager(this, weiboType);
		}else{
			// The Sina and Tencent search calls take page and token in opposite argument order;
			// any other platform sends no request.
			switch (weiboType) {
			case sina:
				SinaWeiboApi.searchWeibo(requestTask, keyword, token, page);
				break;
				case tencent:
					TencentWeiboApi.searchWeibo(requestTask, keyword, page, token);
					break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Weibo wb = (Weibo) adapter.getItem(position);
		WeiboDetailAct.start(this, wb);
	}

	@Override
	public final void loadPage(int page) {
		fetchPage(page);
	}

	protected final void showResults(ArrayList entityList) {
		// Hides the loading spinner once any page has been delivered.
		findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
		// The adapter is built only on the first page, so later pages are appended instead of
		// replacing the list.
		if (adapter == null) {
			adapter = new MessageListAdapter(this);
			adapter.setPageListener(this);
			this.getListView().setAdapter(adapter);
		}
		if(weiboType.equals(WeiboPlatform.sina)){
			adapter.addItems(entityList);
		}else{
			adapter.addItems(entityList);
		}
		
	}

}
