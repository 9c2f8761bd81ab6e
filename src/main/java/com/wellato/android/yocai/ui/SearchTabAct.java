/*
 * Hosts the search results in three tabs, news, packages and topics, each backed by its own
 * activity intent. `onCreate` builds the tabs from the "request" template and the "key" keyword.
 * It shows only the news tab, hides the other two and starts their activities right away so they
 * can load. The package and topic activities receive listener objects bound to this activity
 * through their intents. `highlightTabs` reveals the package tab for type 1 with a non-empty list.
 */
package com.wellato.android.yocai.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.ParamEncoder;
import com.wellato.android.yocai.network.RequestParams;

import java.util.ArrayList;

public final class SearchTabAct extends TabActivity {
	/**
	 * Passed in the package tab's intent under "search_pkg_listener" and built with this activity.
	 */
	private final SearchPackListener searchPkgListener = new SearchPkgCallbackImpl(this);
	/**
	 * Sent under the same "search_pkg_listener" key, but in the topic tab's intent.
	 */
	private final TopicCallback topicListener = new TopicCallbackImpl(this);
	
	private Message request;

	/**
	 * Acts only for type 1; `params` must be non-null in that case. Child tab views 0 and 1 are
	 * the news and package tabs, in `addTab` order.
	 */
	protected final void highlightTabs(int type, ArrayList params) {
		if ((type == 1) && (!params.isEmpty())) {
			TabWidget tabWidget = getTabHost().getTabWidget();
			LinearLayout newsTab = (LinearLayout) tabWidget.getChildTabViewAt(0);
			LinearLayout pkgTab = (LinearLayout) tabWidget.getChildTabViewAt(1);
			newsTab.setGravity(17);
			pkgTab.setGravity(17);
			pkgTab.setVisibility(View.VISIBLE);
			newsTab.setBackgroundResource(R.drawable.bg_tab_indicator);
			pkgTab.setBackgroundResource(R.drawable.bg_tab_indicator);
		}
	}

	private View createIndicator(String label) {
		View tabIndicator = View.inflate(this, R.layout.quick_search_tab_indicator, null);
		TextView textView = (TextView) tabIndicator.findViewById(R.id.textview);
		textView.setText(label);
		return tabIndicator;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_quick_search_tab);
		this.request = ((Message) getIntent().getParcelableExtra("request"));
		String keyword = getIntent().getStringExtra("key");

		// A separate copy of the template is handed to the news tab, leaving `request` itself
		// unchanged.
		Message requestNews = Message.obtain(this.request);
		Intent quickSearchActIntent = IntentFactory.create(this, "com.wellato.android.yocai.quick_search");
		quickSearchActIntent.putExtra("request", requestNews);
		quickSearchActIntent.putExtra("title", getResources().getString(R.string.search_result_title));
		quickSearchActIntent.putExtra("show_title", false);

		Message requestPkg = Message.obtain(null, 5006);
		// The package search sends the encoded keyword as "like" with page 1, while the topic tab
		// gets the raw keyword.
		String cripple = ParamEncoder.encode(keyword);
		RequestParams.put("like", cripple, requestPkg);
		RequestParams.put("page", 1, requestPkg);
		Intent searchPkgIntent = IntentFactory.create(this, "com.wellato.android.yocai.search_pkg");
		searchPkgIntent.putExtra("request", requestPkg);
		searchPkgIntent.putExtra("show_title", false);
		searchPkgIntent.putExtra("from_search_tab", true);
		searchPkgIntent.putExtra("search_pkg_listener", this.searchPkgListener);
		
		Intent topicSearchIntent = IntentFactory.create(this, "com.wellato.android.yocai.topic");
		topicSearchIntent.putExtra("key", keyword);
		topicSearchIntent.putExtra("from_search_tab", true);
		topicSearchIntent.putExtra("search_pkg_listener", this.topicListener);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("quick_search")
				.setIndicator(createIndicator(getResources().getString(R.string.search_news)))
				.setContent(quickSearchActIntent));
		tabHost.addTab(tabHost.newTabSpec("search_pkg")
				.setIndicator(createIndicator(getResources().getString(R.string.search_pkg)))
				.setContent(searchPkgIntent));
		tabHost.addTab(tabHost.newTabSpec("search_menu")
				.setIndicator(createIndicator(getResources().getString(R.string.topic)))
				.setContent(topicSearchIntent));
		// Indexes 0, 1 and 2 follow the `addTab` order above; `highlightTabs` relies on the same
		// order.
		LinearLayout newsTab = (LinearLayout) tabHost.getTabWidget().getChildTabViewAt(0);
		LinearLayout pkgTab = (LinearLayout) tabHost.getTabWidget().getChildTabViewAt(1);
		LinearLayout topicTab = (LinearLayout) tabHost.getTabWidget().getChildTabViewAt(2);
		newsTab.setGravity(19);
		// The package and topic tabs start hidden.
		pkgTab.setVisibility(View.GONE);
		topicTab.setVisibility(View.GONE);
		// Starts the hidden tabs' activities under their tab tags, so they run and load before the
		// user selects them.
		getLocalActivityManager().startActivity("search_pkg", searchPkgIntent);
		getLocalActivityManager().startActivity("search_menu", topicSearchIntent);
	}
}
