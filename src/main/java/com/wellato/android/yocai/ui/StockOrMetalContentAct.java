/*
 * Hosts one embedded activity at a time under a row of tab headers, for either the stock or the
 * metal market named by the TYPE extra. onCreate reports the app version to the server, wires the
 * five headers, relabels them for metal, opens the favourites section, registers for login changes
 * and, once the date number moves past the stored one, sends one request per saved price alert. A
 * header click marks itself through setTabSelection and calls openSection, which builds an intent
 * and hands it to showActivity to swap the view inside the content container. onDestroy
 * unregisters the login listener and closes the alert store if it was opened.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.MetalListAct;
import com.wellato.android.yocai.cj.ReportContentAct;
import com.wellato.android.yocai.cj.ReportListAct;
import com.wellato.android.yocai.cj.StockConjunctureAct;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.PriceAlert;
import com.wellato.android.yocai.home2.list.HomeDataManager;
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

public class StockOrMetalContentAct extends AbsHome implements OnClickListener {
	
	private ViewGroup contentContainer;
	private LinearLayout myAttentionTab;
	private LinearLayout newsTab;
	private LinearLayout selectStockTab;
	private LinearLayout assessStockTab;
	private LinearLayout strategyTab;
	/**
	 * Read from the TYPE extra in onCreate; compared with ContentType.stock and ContentType.metal
	 * to pick labels and sections, and forwarded as TYPE to several sections.
	 */
	ContentType marketType;
	/**
	 * Starts from UserManager's state in onCreate and is set true on login; loadPending, when true
	 * at login, makes onUserStateChanged open the assess section.
	 */
	boolean loggedIn = false;
	boolean loadPending = false;
	/**
	 * Kept as a field so the same listener object can be removed from UserManager in onDestroy.
	 */
	private final UserListener userListener = new MarketUserListener(this);
	/**
	 * Key under which the last push date number is read from the INIT_DATA preferences;
	 * StockTabAct declares the same key, so both screens compare against one stored value.
	 */
	public static String lastUpdateKey = "KEY_LAST_UPDATE_STOCK_SUPPORT_PRESSURE_DATE";
	/**
	 * Opened only when the daily push runs, so it stays null otherwise; onDestroy closes it when
	 * set.
	 */
	private HistoryStore dataSource;//价格数据库access
	
	@Override
	protected final void setupContent(FrameLayout parent) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.act_stock_tab, null);
		parent.addView(view, fullScreenParams);
	}

	@Override
	protected final boolean isFirstLaunch() {
		return false;
	}
	
	/**
	 * Set in onCreate and cleared after super.onDestroy.
	 */
	private static StockOrMetalContentAct instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// If the intent has no TYPE extra this is null, so the metal relabelling is skipped and
		// every stock-only branch below falls to its other side.
		marketType = (ContentType) getIntent().getSerializableExtra("TYPE");

		initTitleBar();
		
		setLoading(false);
		
		//取得当前版本号，发送给服务器
		DataManager dataManager = DataManager.getInstance(this);
		// The local DataManager only supplies the version number; it shadows the inherited
		// dataManager field, which is why the request sender is reached as this.dataManager and
		// created lazily with this activity as its listener.
		int version = dataManager.getVersion();
		Message msg = Message.obtain(null, 5159);
		RequestParams.put("ver",version,msg);
		if (this.dataManager == null) {
			this.dataManager = RequestSender.getInstance((MessageListener) this);
		}
		this.dataManager.send(msg);
		
		contentContainer = (ViewGroup) findViewById(R.id.metal_content_container);
		myAttentionTab = (LinearLayout) findViewById(R.id.title_myattention);
		myAttentionTab.setOnClickListener(this);
		newsTab = (LinearLayout) findViewById(R.id.title_news);
		newsTab.setOnClickListener(this);
		selectStockTab = (LinearLayout) findViewById(R.id.title_select_stock);
		selectStockTab.setOnClickListener(this);
		assessStockTab = (LinearLayout) findViewById(R.id.title_assess_stock);
		assessStockTab.setOnClickListener(this);
		strategyTab = (LinearLayout) findViewById(R.id.title_strategy);
		strategyTab.setOnClickListener(this);
		
		
		// For metal, the select and news headers get metal labels and the assess header and its
		// icon are hidden, leaving four visible headers.
		if (marketType == ContentType.metal) {
			((TextView) findViewById(R.id.tv_select_stock)).setText(R.string.metal_tab_price_center);
			((TextView) findViewById(R.id.tv_news)).setText(R.string.stock_tab_quick_report);
			findViewById(R.id.title_assess_stock).setVisibility(View.GONE);
			findViewById(R.id.tv_assess_stock_iv).setVisibility(View.GONE);
		}
		
		// Marked directly because setTabSelection is not called before the first section opens.
		myAttentionTab.setSelected(true);
		if (marketType == ContentType.stock) {
			openSection(MY_ATTENTION);
		} else {
			openSection(MY_ATTENTION);
		}
		
		UserManager mgr = UserManager.getInstance(getApplicationContext());
		mgr.addListener(userListener);
		loggedIn = mgr.isLoggedIn();
		
		SharedPreferences spf = getSharedPreferences("INIT_DATA",MODE_PRIVATE);
		// The stored value defaults to 0, so any positive date number passes while nothing is
		// saved under the key.
		if (currentDate() > spf.getInt(lastUpdateKey, 0)) { //隔天推送自选股的压力和支持
	        //自选股压力和支持线推送
			dataSource = HistoryStore.open(this);
	        // One request per saved alert; a null list sends nothing and an empty list loops zero
	        // times.
	        ArrayList<PriceAlert> dates = (ArrayList<PriceAlert>) dataSource.getAll();
	        if (dates != null) {
				// Computed once, so every request in the loop carries the same tdate.
				String tdate = currentDate()+"";
				for (PriceAlert bean : dates) {
					Message request = Message.obtain(null, 5149);
					RequestParams.put("code", bean.code, request);
					RequestParams.put("like", "0=0", request);
					RequestParams.put("tdate", tdate, request);
					// Each request is marked non-cacheable and prepared before it is sent.
					RequestParams.setCacheable(request, false);
					RequestParams.prepare(request);
					getDataManager().send(request);
				}
	        }
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the listener first keeps login callbacks away from a screen being torn down.
		UserManager mgr = UserManager.getInstance(getApplicationContext());
		mgr.removeListener(userListener);

		contentContainer = null;
		if (dataSource != null) {
			dataSource.close();
			dataSource = null;
		}
		
		super.onDestroy();
		
		instance = null;
	}

	/**
	 * Swaps the single hosted section: the current embedded activity's view is detached, a shown
	 * kline popup of a StockConjunctureAct is dismissed, and HomeDataManager is reset when leaving
	 * the stock, index or metal list screens. Then every embedded activity is destroyed and the
	 * new intent is started under the id pack_content, with its window's decor view added to the
	 * container.
	 */
	private void showActivity(Intent intent) {
		LocalActivityManager activityManager = getLocalActivityManager();
		Activity activity = activityManager.getCurrentActivity();
		if (activity != null) {
			if (activity instanceof StockConjunctureAct) {
				PopupWindow klinePopup = ((StockConjunctureAct) activity).klinePopup;
				if (klinePopup != null) {
					if (klinePopup.isShowing()) {
						klinePopup.dismiss();
					}
				}
			} else if (activity instanceof HomeStockAct || activity instanceof HomeDapanAct || activity instanceof MetalListAct) {
				HomeDataManager.getInstance(this).reset();
			}
			
			// The old window's view has to be detached here, or it would stay in the container
			// beside the new one.
			contentContainer.removeView(activity.getWindow().getDecorView());
		}
		// Destroying all embedded activities means the reused id pack_content starts a fresh
		// activity for the new intent rather than returning the existing one.
		activityManager.removeAllActivities();

		Window window = activityManager.startActivity("pack_content", intent);
		contentContainer.addView(window.getDecorView());
	}
	
	/**
	 * Section codes passed to openSection; each case in its switch maps one code to an intent.
	 */
	private static final int MY_ATTENTION = 1;//自选
	private static final int STOCK_MODEL = 2;//股票模型
	private static final int ASSESS_STOCK = 3;//评估股票
	private static final int STOCK_REPORT = 4;//股票快报
	private static final int METAL_FAVOR = 5;//贵金属自选
	private static final int METAL_REPORT = 6;//贵金属快报
	private static final int STOCK_NEWS = 7;//股票资讯
	private static final int STOCK_STRATEGY = 8;//策略
	private void openSection (int section) {
		findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
		Intent intent;
		// A code with no case starts nothing and leaves the current content in place.
		switch (section) {
		case MY_ATTENTION:
			intent = IntentFactory.create(this,"com.wellato.android.yocai.home_stock");
			intent.putExtra("TYPE", marketType);
			showActivity(intent);
			break;
		case STOCK_MODEL:
			showActivity(new Intent(this, StockModelMarketAct.class));
			break;
		case ASSESS_STOCK:
			showActivity(new Intent(this, AssessStockAct.class));
			break;
		case STOCK_REPORT:
			intent = new Intent(this, ReportListAct.class);
			intent.putExtra("data", "0");
			intent.putExtra("TYPE", marketType);
			showActivity(intent);
			break;
		case STOCK_NEWS:
			// The news request is built here and handed to the hosted screen inside the intent as
			// the request extra, with show_title false.
			Message msg = Message.obtain(null, 5003);
			RequestParams.put("sid", "scj00081", msg);
			RequestParams.put("type", "tz", msg);
			RequestParams.put("query_type", "else", msg);
			RequestParams.put("is_old", "7", msg);
			intent = IntentFactory.create(this,"com.wellato.android.yocai.quick_search");
			intent.putExtra("request", msg);
			intent.putExtra("show_title", false);
			showActivity(intent);
			break;
		case METAL_FAVOR:
			showActivity(IntentFactory.create(this,"com.wellato.android.yocai.metal_list"));
			break;
		case METAL_REPORT:
			showActivity(new Intent(this,ReportContentAct.class));
			break;
		case STOCK_STRATEGY:
			intent = new Intent(this, StrategyAct.class);
			intent.putExtra("TYPE", marketType);
			showActivity(intent);
			break;
		}
		findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Each header first selects itself through setTabSelection, then opens a section; the
		// select header opens the model section for stock and the metal report for any other
		// market.
		switch (v.getId()) {
		case R.id.title_myattention:
			setTabSelection(true, false, false, false, false);
			if (marketType == ContentType.stock) {
				openSection(MY_ATTENTION);
			} else {
				openSection(MY_ATTENTION);
			}
			break;
		case R.id.title_select_stock:
			setTabSelection(false, true, false, false, false);
			if (marketType == ContentType.stock) {
				openSection(STOCK_MODEL);
			} else {
				openSection(METAL_REPORT);
			}
			break;
		case R.id.title_assess_stock:
			setTabSelection(false, false, true, false, false);
			openSection(ASSESS_STOCK);
			break;
		case R.id.title_strategy:
			setTabSelection(false, false, false, true, false);
			openSection(STOCK_STRATEGY);
			break;
		case R.id.title_news:
			setTabSelection(false, false, false, false, true);
			if (marketType == ContentType.stock) {
				openSection(STOCK_REPORT);
			} else {
				openSection(STOCK_REPORT);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides act_list_layout and portrait shows it; any other orientation leaves it
		// unchanged.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			findViewById(R.id.act_list_layout).setVisibility(View.VISIBLE);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			findViewById(R.id.act_list_layout).setVisibility(View.GONE);
			break;
		}
		super.onConfigurationChanged(newConfig);
	}
	
	//登录状态变化时回调
	void onUserStateChanged(boolean login) {
		// A logout only triggers refresh; a login sets loggedIn and, when loadPending is true,
		// selects the assess header, opening the assess section only for the stock market. refresh
		// runs in both cases.
		UserManager mgr = UserManager.getInstance(getApplicationContext());
		if (login) {
			loggedIn = true;
			if (loadPending) {
				setTabSelection(false, false, true, false, false);
				if (marketType == ContentType.stock) {
					openSection(ASSESS_STOCK);
				}
			}
		}
		mgr.refresh();
	}
	
	/**
	 * Arguments follow header order: favourites, select, assess, strategy, news; every caller in
	 * this class passes exactly one true.
	 */
	final void setTabSelection(boolean mAttention, boolean sStock, boolean aStock, boolean sStrategy, boolean news) {
		myAttentionTab.setSelected(mAttention);
		selectStockTab.setSelected(sStock);
		assessStockTab.setSelected(aStock);
		strategyTab.setSelected(sStrategy);
		newsTab.setSelected(news);
	}
	
	/**
	 * Formats the current time with Constants.DATE_FORMATS[9] under Locale.CHINA and parses the
	 * text as an int, so the pattern must yield digits only or parseInt throws; the result is
	 * compared with the stored key and sent as tdate.
	 */
	private static int currentDate() {
		DateFormat dateFormat = new SimpleDateFormat(
				Constants.DATE_FORMATS[9], Locale.CHINA);
		return Integer.parseInt(dateFormat.format(new Date(System.currentTimeMillis())));
	}
}
