/*
 * Hosts three tabs for one topic: its content, a quick search filtered by the topic code, and the
 * topic's comments. onCreate reads the topic and its extra list from the intent, builds one
 * activity intent per tab through IntentFactory, adds the tabs in that fixed order and starts on
 * the content tab. The live instance is kept in a static field from onCreate until its own
 * onDestroy.
 */
package com.wellato.android.yocai.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.SearchKeywords;
import com.wellato.android.yocai.weibo.WeiboPlatform;

import java.util.ArrayList;

/**
 * 话题页3个button标签切换界面
 */
public final class TopicTabAct extends TabActivity{

	/**当前实例**/
	private static TopicTabAct instance = null;
	
	private MenuItem2 topic;
	private ArrayList extraData;
	
	/**
	 * Builds a tab header from the indicator layout: res becomes the background of the whole
	 * header, and resBackground the background of its text view.
	 */
	private View createIndicator(String txt, int res, int resBackground) {
		View indicator = View.inflate(this, R.layout.quick_search_tab_indicator, null);
		indicator.setBackgroundResource(res);
		TextView tv = (TextView) indicator.findViewById(R.id.textview);
		tv.setText(txt);
		tv.setBackgroundResource(resBackground);
		return indicator;
	}
	
	/**
	 * pos为1且数据不为空时,显示第3个标签并调整标签样式
	 */
	protected void styleTabs(int pos, ArrayList data) {
		// The child indices follow the order in which onCreate adds the tabs: 0 is content, 1 is
		// quick search and 2 is comments. data is read only when pos is 1, and any other position
		// leaves the tabs untouched.
		if(pos == 1){
			if (!data.isEmpty()) {
				TabWidget tabWidget = getTabHost().getTabWidget();
				
				LinearLayout left = (LinearLayout) tabWidget.getChildTabViewAt(0);
				LinearLayout center = (LinearLayout) tabWidget.getChildTabViewAt(1);
				LinearLayout right = (LinearLayout) tabWidget.getChildTabViewAt(2);
				
				left.setGravity(Gravity.CENTER);
				center.setGravity(Gravity.CENTER);
				center.setBackgroundResource(R.drawable.bg_tab_indicator_center);
				center.findViewById(R.id.textview).setBackgroundResource(
						R.drawable.bg_tab_indicator_tv_center);
				right.setVisibility(View.VISIBLE);
				right.setGravity(Gravity.CENTER);
				
			} 
		}
	}
	
	private final SearchPackListener callback = new TopicSearchPackListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.page_quick_search_tab);
		
		topic = (MenuItem2) getIntent().getSerializableExtra("key");
		extraData = (ArrayList) getIntent().getSerializableExtra("data");
		
		
		Resources resources = getResources();
		
		// The quick-search tab gets a ready-made request 5109 carrying the topic code inside its
		// intent.
		Message request = Message.obtain(null, 5109);
		
		RequestParams.put("code", topic.code, request);
		
		final Intent intent_quick_Search = IntentFactory.create(TopicTabAct.this,
				"com.wellato.android.yocai.quick_search");
		intent_quick_Search.putExtra("title", topic.title);
		intent_quick_Search.putExtra("request", request);
		intent_quick_Search.putExtra("show_title", false);
		intent_quick_Search.putExtra("tracer_code", "40202");
		
		//话题评论列表 
		final Intent intent_comment = IntentFactory.create(TopicTabAct.this,
				"com.wellato.android.yocai.topic_comment");
		
		intent_comment.putExtra("data",topic);
		
		Message reply_key = Message.obtain(null, 5006);
		RequestParams.put("like", SearchKeywords.toQuery(topic.keywords), reply_key);
		RequestParams.put("page", 1, reply_key);
		
		//话题内容详情
		final Intent intent = IntentFactory.create(TopicTabAct.this,
				"com.wellato.android.yocai.topic_content");
		// The content tab receives the topic under key and the extra list under data, the same
		// names this activity read them from.
		intent.putExtra("key", topic);
		intent.putExtra("data", extraData);

		final TabHost tabHost = getTabHost();
		// The content tab's tag is the name of WeiboPlatform.tencent, while the other two tabs use
		// fixed strings.
		TabSpec spec = tabHost
				.newTabSpec(WeiboPlatform.tencent.name())
				.setIndicator(
						createIndicator(resources.getString(R.string.tab_content),
								R.drawable.bg_tab_indicator_left,
								R.drawable.bg_tab_indicator_tv_left))
				.setContent(intent);
		tabHost.addTab(spec);
		
		TabSpec spec_quick_search = tabHost
				.newTabSpec("quick_search")
				.setIndicator(
						createIndicator(resources.getString(R.string.stock_news),
								R.drawable.bg_tab_indicator_center,
								R.drawable.bg_tab_indicator_tv_center))
				.setContent(intent_quick_Search);
		tabHost.addTab(spec_quick_search);
		
		TabSpec spec_search_pkg = tabHost
				.newTabSpec("search_pkg")
				.setIndicator(
						createIndicator(resources.getString(R.string.comment),
								R.drawable.bg_tab_indicator_right,
								R.drawable.bg_tab_indicator_tv_right))
				.setContent(intent_comment);
		tabHost.addTab(spec_search_pkg);
		tabHost.setCurrentTab(0);
	}
	
	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points to this instance, so a newer instance that
		// has already replaced it stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
