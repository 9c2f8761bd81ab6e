/*
 * Builds the market screen as a TabHost of four embedded activities: index overview, single
 * stocks, StockSearchAct and a news list driven by a prebuilt request message. onCreate first
 * reports the app version to the server, then creates the intents, adds the tabs with custom
 * indicators and selects the first. If the current date number is past the stored one,
 * pushStockLikes sends one request per saved price alert; the store it opens is closed in
 * onDestroy, which also clears the static instance.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.StockSearchAct;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.PriceAlert;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 行情页面
 */
public final class StockTabAct extends AbsHome {
	
	private HistoryStore dataSource;//价格数据库access
	/**
	 * Same key as StockOrMetalContentAct.lastUpdateKey, read from the INIT_DATA preferences.
	 */
	public static String lastUpdateKey = "KEY_LAST_UPDATE_STOCK_SUPPORT_PRESSURE_DATE";

	@Override
	protected final void setupContent(FrameLayout parent) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.page_quick_search_tab, null);
		parent.addView(view, fullScreenParams);
	}
	
	/**
	 * getInstance returns null until onCreate has run, and again after onDestroy.
	 */
	private static StockTabAct instance = null;
	
	public static StockTabAct getInstance () {
		return instance;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initTitleBar();
		
		setLoading(false);
		
		//取得当前版本号，发送给服务器
		DataManager dataManager = DataManager.getInstance(this);
		// The local DataManager only supplies the version; it shadows the inherited dataManager
		// field, so the request sender is reached as this.dataManager and created lazily with this
		// activity as listener.
		int version = dataManager.getVersion();
		Message msg = Message.obtain(null, 5159);
		RequestParams.put("ver",version,msg);
		if (this.dataManager == null) {
			this.dataManager = RequestSender.getInstance((MessageListener) this);
		}
		this.dataManager.send(msg);

		Intent dapanIntent = IntentFactory.create(this, "com.wellato.android.yocai.home_dapan");
		Intent gegu = IntentFactory.create(this,"com.wellato.android.yocai.home_stock");
		Intent xunguji = new Intent(this,StockSearchAct.class);
		
		Intent news;
		// This request travels inside the news intent as the request extra, with show_title false.
		Message msg1 = Message.obtain(null, 5003);
		RequestParams.put("sid", "syc01001", msg1);
		RequestParams.put("type", "xw", msg1);
		RequestParams.put("query_type", "else", msg1);
		RequestParams.put("is_old", "7", msg1);
		news = IntentFactory.create(this,"com.wellato.android.yocai.quick_search");
		news.putExtra("request", msg1);
		news.putExtra("show_title", false);

		Intent block = IntentFactory.create(this,"com.wellato.android.yocai.stock_block");
		
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// TabHost needs the LocalActivityManager before any tab whose content is an Intent is
		// added, otherwise it cannot start the embedded activities.
		tabHost.setup(getLocalActivityManager());
		// Indicator backgrounds run left, center, center, right to match tab position; the tag
		// strings only identify the tabs.
		tabHost.addTab(tabHost.newTabSpec("quick_search").setIndicator(createTabIndicator(getResources().getString(R.string.stock_dapan), R.drawable.bg_tab_indicator_left, R.drawable.bg_tab_indicator_tv_left)).setContent(dapanIntent));
		tabHost.addTab(tabHost.newTabSpec("search_pkg").setIndicator(createTabIndicator(getResources().getString(R.string.stock_gegu), R.drawable.bg_tab_indicator_center, R.drawable.bg_tab_indicator_tv_center)).setContent(gegu));
		tabHost.addTab(tabHost.newTabSpec("get_category").setIndicator(createTabIndicator(getResources().getString(R.string.xunguji), R.drawable.bg_tab_indicator_center, R.drawable.bg_tab_indicator_tv_center)).setContent(xunguji));
		tabHost.addTab(tabHost.newTabSpec("get_item").setIndicator(createTabIndicator(getResources().getString(R.string.exchange_zixun), R.drawable.bg_tab_indicator_right, R.drawable.bg_tab_indicator_tv_right)).setContent(news));
		tabHost.setCurrentTab(0);

		SharedPreferences spf = getSharedPreferences("INIT_DATA",MODE_PRIVATE);
		// The stored value defaults to 0, so any positive date number passes while nothing is
		// saved under the key.
		if (currentDate() > spf.getInt(lastUpdateKey, 0)) { //隔天推送自选股的压力和支持
	        //自选股压力和支持线推送
			pushStockLikes();
		}
	}
	
	/**
	 * Opens HistoryStore into the dataSource field, where it stays open until onDestroy; each
	 * saved alert's code becomes one non-cacheable request, all sharing today's date as tdate. A
	 * null list sends nothing.
	 */
	private void pushStockLikes () {
		dataSource = HistoryStore.open(this);
        ArrayList<PriceAlert> dates = (ArrayList<PriceAlert>) dataSource.getAll();
        if (dates != null) {
			String tdate = currentDate()+"";
			for (PriceAlert bean : dates) {
				Message msg = Message.obtain(null, 5149);
				RequestParams.put("code", bean.code, msg);
				RequestParams.put("like", "0=0", msg);
				RequestParams.put("tdate", tdate, msg);
				RequestParams.setCacheable(msg, false);
				RequestParams.prepare(msg);
				getDataManager().send(msg);
			}
        }
	}
	
	/**
	 * Formats now with Constants.DATE_FORMATS[9] under Locale.CHINA and parses the text as an int,
	 * so the pattern must yield digits only or parseInt throws.
	 */
	private static int currentDate() {
		DateFormat dateFormat = new SimpleDateFormat(
				Constants.DATE_FORMATS[9], Locale.CHINA);
		return Integer.parseInt(dateFormat.format(new Date(System.currentTimeMillis()))); 
	}
	
	 /**
	  * Inflates one indicator view per tab and applies the outer and text backgrounds passed in,
	  * so each tab's shape follows its position.
	  */
	 private View createTabIndicator (String text, int bgid, int tvbgid) {
		 View view = View.inflate(this, R.layout.quick_search_tab_indicator, null);
		 view.setBackgroundResource(bgid);
		 TextView textview = (TextView) view.findViewById(R.id.textview);
		 textview.setText(text);
		 textview.setBackgroundResource(tvbgid);
		 return view;
	 }
	 
	 @Override
	 protected final void onDestroy() {
		 // Cleared only when this object is the registered one, so an instance set by a later
		 // onCreate is kept.
		 if (instance == this) {
			 instance = null;
		 }
		 if (dataSource != null) {
			 dataSource.close();
			 dataSource = null;
		 }
		 super.onDestroy();
	 }
}
