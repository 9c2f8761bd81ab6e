/*
 * Hosts the Weibo area as three tabs, each running an embedded activity: Sina messages, Tencent
 * messages and a collection list. The two message tabs share one intent action and differ only in
 * the TYPE extra, with show_title false so that the embedded screens hide their own title. After
 * building the tabs it checks the stored tokens: with neither token it opens the Sina account
 * manager and closes, and with only Tencent it starts on the Tencent tab.
 */
package com.wellato.android.yocai.weibo.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

public class WeiboHomeAct extends AbsHome {

	/**
	 * Holds the live instance; onDestroy clears it only if it still points at this one, so a newer
	 * instance is kept.
	 */
	private static WeiboHomeAct instance = null;

	private OAuthToken sinaAccount;
	private OAuthToken tencentAccount;

	/**
	 * Builds a tab label from the shared indicator layout, with the given text and the tab
	 * background.
	 */
	private View createTabIndicator(String tag) {
		View tabIndicator = View.inflate(this,
				R.layout.quick_search_tab_indicator, null);
		TextView tv = (TextView) tabIndicator.findViewById(R.id.textview);
		tv.setText(tag);
		tv.setBackgroundResource(R.drawable.bg_tab_indicator);
		return tabIndicator;
	}

	@Override
	protected final void setupContent(FrameLayout paramFrameLayout) {
		paramFrameLayout.addView(this.getLayoutInflater().inflate(
				R.layout.page_quick_search_tab, null), this.fullScreenParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;


		setTitleBarVisible(false);
		Intent sinaIntent = IntentFactory.create(this,
				"com.wellato.android.yocai.weibo_message");
		sinaIntent.putExtra("TYPE", WeiboPlatform.sina);
		sinaIntent.putExtra("show_title", false);

		Intent tencentIntent = IntentFactory.create(this,
				"com.wellato.android.yocai.weibo_message");
		tencentIntent.putExtra("TYPE", WeiboPlatform.tencent);
		tencentIntent.putExtra("show_title", false);

		 Intent gossiplist = IntentFactory.create(this,
		 "com.wellato.android.yocai.home_weibo");

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The tab host must be set up with the local activity manager before tabs whose content is
		// an intent are added.
		tabHost.setup(getLocalActivityManager());

		Resources resources = this.getResources();

		// Tab order matters: setCurrentTab(1) below relies on Tencent being the second tab.
		tabHost.addTab((tabHost.newTabSpec(WeiboPlatform.sina.name()))
				.setIndicator(
						createTabIndicator(resources
								.getString(R.string.weibo_sina)))
				.setContent(sinaIntent));

		tabHost.addTab(tabHost
				.newTabSpec(WeiboPlatform.tencent.name())
				.setIndicator(
						createTabIndicator(resources
								.getString(R.string.weibo_qq)))
				.setContent(tencentIntent));
		tabHost.addTab(tabHost
				.newTabSpec("search_pkg")
				.setIndicator(
						createTabIndicator(resources
								.getString(R.string.my_collection)))
				.setContent(gossiplist));

		sinaAccount = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
		tencentAccount = OAuthManager.getInstance().getToken(WeiboPlatform.tencent);

		if (sinaAccount == null && tencentAccount == null) {
			// With no token at all, the account manager opens for Sina and this screen closes.
			AccountManagerAct.startAccountManager(this, WeiboPlatform.sina);
			finish();
		} else if (tencentAccount != null && sinaAccount == null) {
			tabHost.setCurrentTab(1);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
