/*
 * Shows one stock's chart screen: an intraday price line with support and pressure levels, or day,
 * week or month candles with overlays in a main chart and oscillators or store lines in a sub
 * chart. Requests go out as Messages through getDataManager(), and replies come back to
 * handleMessage by their what code, which fills fields and calls buildChart once klineReady and
 * metaReady are both set. buildChart fills a fixed 244-slot main dataset, and buildChartSeries
 * files indicator series by name for prepareSeries, refreshChart and refreshSubChart to swap into
 * fixed slots. periodType (-1 intraday, 0 day, 1 week, 2 month) picks the path, and kline and meta
 * replies whose arg1 differs from it are ignored.
 */
package com.wellato.android.yocai.cj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.data2.KlineFilter;
import com.wellato.android.yocai.data2.KlinePoint;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.MetaData;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.data2.SupportLevel;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.indicator.IndicatorInfo;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.pushmsg.model.PushSettings;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.ChartFactory;
import org.achartengine.NewGraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.NewKLineRangeBarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MACDCategorySeries;
import org.achartengine.model.NewKLineRangeCategorySeries;
import org.achartengine.model.VolumRangeCategory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Acts as its own click, check-change and chart-touch listener. onClick drives the tabs,
 * onCheckedChanged keeps tagged check boxes exclusive, and onGraphicalViewTouched relays one touch
 * to both charts so they pan together.
 */
public final class StockConjunctureAct extends AbsHome implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, NewGraphicalView.OnTouched {

	// 主图
	LinearLayout mainChartLayout;
	/**
	 * Holds the sub chart view that initSubChart creates. Store-line replies hide it when they
	 * carry no data.
	 */
	private LinearLayout subChartLayout;
	private LinearLayout rightChartLayout;
	/**
	 * Hidden on every period switch and on the intraday tab.
	 */
	private FrameLayout rightPanel;
	/**
	 * Item passed in the "data" extra. Its code keys every request, cache and stored query, and a
	 * type of "dapan" marks the stock as an index.
	 */
	MenuItem2 stockInfo;

	/**
	 * True for an index. The price-alert box then stays hidden in every layout branch.
	 */
	private boolean isIndex;

	CheckedTextView klineTab;
	CheckedTextView curveTab;
	CheckedTextView conjunctureTab;
	private CheckedTextView realtimeTab;
	private CheckedTextView dayTab; // 日线标记
	private CheckedTextView weekTab; // 周线标记
	private CheckedTextView monthTab; // 月线标记

	/**
	 * Index into indicatorNames for what the sub chart shows: 4 MACD, 5 KDJ, 6 RSI, 7 BIAS, 12
	 * store lines, 17 volume. updateChessLabels reads subSeriesMap with this key.
	 */
	private int mainMode = 4;
	private CheckedTextView maTab; // 移动平均线标示
	private CheckedTextView bollTab; // 布林线标记
	private CheckedTextView pressureTab;
	private CheckedTextView divideTab;
	private CheckedTextView xuesiTab;

	/**
	 * Index into indicatorNames for the main-chart overlay: 0 MA, 1 BOLL, 2 and 13 marker sets, 3
	 * xs lines, 10 trend lines. Values 10 and 20 have no entry in mainSeriesMap, so
	 * updateChessLabels skips them.
	 */
	int subMode = 0;
	private CheckedTextView macdTab;
	private CheckedTextView kdjTab;
	private CheckedTextView rsiTab;
	private CheckedTextView biasTab;
	private CheckedTextView volumeTab;

	private CheckedTextView chessTab;
	private CheckedTextView chessSeriousTab;
	private CheckedTextView supportTab;

	private ImageView addButton; // 添加按钮
	private Spinner chartSpinner;
	private CheckBox crossCursorBox; // 十字光标
	CheckBox priceNotifyBox; // 股价提醒
	private RelativeLayout chartControlLayout;
	private TableLayout priceDetailTable; // 详情表
	private LinearLayout realtimeControls;

	/**
	 * Set when the 5307 alert-settings reply arrives. Until then a tap on the price-alert box only
	 * repeats that request instead of opening the dialog.
	 */
	private boolean notifyLoaded = false;
	long afternoonEnd;
	private long morningEnd;
	private int listSize;
	private FrameLayout.LayoutParams fullLayout = new FrameLayout.LayoutParams(
			-1, -1);
	private boolean spareFlag = false;

	/**
	 * Map keys for mainSeriesMap and subSeriesMap. A mode number is the array index, so subMode 13
	 * looks up "game_buy_sell_point" and mainMode 17 looks up "volume". Empty entries are indexes
	 * that no mode uses.
	 */
	private String[] indicatorNames = { "ma", "bld", "buy_sell_point", "xs",
			"macd", "kdj", "rsi", "bias", "", "", "", "", "stock_store_line",
			"game_buy_sell_point", "bifurca_buy_sell_point", "", "", "volume" };
	/**
	 * Comma-separated series titles, indexed like indicatorNames. Index 0 names the day MAs, and
	 * 15 and 16 name the week and month MAs (periodType + 14). updateChessLabels matches a series
	 * title against these names to find its field in seriesFieldNames.
	 */
	private String[] seriesNames = { "MA5d,MA10d,MA20d,MA60d,MA120d,MA240d",
			"BOLL,UPPER,LOWER", "买人点，卖出点", "UPPERL,UPPERS,LOWERS,LOWERL",
			"MACD,DIF,DEA", "K,D,J", "RSI1,RSI2,RSI3",
			"BIAS1,BIAS2,BIAS3", "", "", "", "",
			"二档减仓线,一档减仓线,多空线,一档建仓线,二档建仓线,运动线", "买人点，卖出点", "买人点，卖出点",
			"MA5W,MA10W,MA20W,MA60W,MA120W", "MA5M,MA10M,MA20M,MA60M",
			"成交量,MATRC5,MATRC10,MATRC20" };

	// StockMeta field names read by reflection for the series labels
	private String[] seriesFieldNames = {
			"v10085,v10086,v10087,v10088,v10089,v10090",
			"v10009,v10007,v10008", "", "v10082,v10080,v10081,v10083",
			"v10202,v10200,v10201", "v10203,v10204,v10205",
			"v10206,v10207,v10208", "v10209,v10210,v10211", "", "", "", "",
			" , , , , ,v10203", "", "",
			"v10091,v10092,v10093,v10094,v10095",
			"v10096,v10097,v10098,v10099", "" };
	/**
	 * Colours for main dataset slots 8 to 13, the slots where refreshChart places up to six
	 * overlay lines such as the MAs.
	 */
	private int[] seriesColors = { -6919718, -2052508, -587273, -10166148,
			-16123913, -6118750, };

	/**
	 * Number of oldest klines that come before the first meta row. Indicator series start this
	 * many x steps to the right so that both lists line up by date.
	 */
	private int barOffset;

	/**
	 * Which of the four markerSeries currently sits in its own dataset slot. selectMainTab empties
	 * that slot before filling the new one.
	 */
	private int mainIndex = 0;
	/**
	 * -1 for the intraday chart, 0 day, 1 week, 2 month. It keys the per-period caches and is
	 * matched against arg1 of kline, meta and store-line replies.
	 */
	private int periodType = -1;
	/**
	 * Indicator name to an ArrayList of XYSeries for the main chart. Filled by buildChartSeries
	 * and prepareSeries, and cleared by clearCharts.
	 */
	private HashMap mainSeriesMap;
	private HashMap subSeriesMap;
	GraphicalView mainChartView;
	private GraphicalView subChartView;

	private double lastClose = -1.0;
	private double yesterdayClose;
	private double lowPrice;
	private double highPrice;

	/**
	 * Both flags must be true before buildChart draws anything. Each reply sets its flag even when
	 * it fails, so the chart builds once both answers have arrived.
	 */
	private boolean klineReady = false;
	private boolean metaReady = false;

	/**
	 * Kline index, counted from the oldest, that the crosshair and the "name=value" legend titles
	 * refer to. buildChart resets it to the newest kline.
	 */
	int selectedIndex;
	private XYMultipleSeriesDataset mainDataset;
	XYMultipleSeriesRenderer mainRenderer;
	/**
	 * Klines with the newest at index 0. Charts plot them from the end, so x = 1 is the oldest
	 * bar.
	 */
	ArrayList klineList;
	private ArrayList monthData;
	private ArrayList monthCache;
	private ArrayList dayCache;
	private ArrayList weekCache;
	private ArrayList dayData;
	private ArrayList weekData;
	private ArrayList periodData;
	private ArrayList currentCache;
	private XYMultipleSeriesDataset subDataset;
	XYMultipleSeriesRenderer subRenderer;
	/**
	 * Compared with zeroKey in updateQuoteViews. When they are equal, a fresh intraday chart is
	 * built instead of new points being appended to series 0.
	 */
	String cacheKey;
	CategorySeries levelSeries;
	private XYSeries volumeSeries;
	/**
	 * Time of the newest quote plus one second, in format 14.
	 */
	String lastUpdateTime;

	Dialog priceDialog;
	private long morningStart;
	private long afternoonStart;
	private PushSettings priceAlert;
	/**
	 * Running candles for the current month, week and day. applyQuote keeps them up to date and
	 * getComplicate reads them for bars past the stored klines.
	 */
	private StockComplicate monthQuote;
	private StockComplicate weekQuote;
	private StockQuote latestQuote;

	private StockComplicate dayQuote;
	/**
	 * Four main-chart series built in buildChart: 0 candles, 1 empty, 2 close line, 3 turn marks.
	 * selectMainTab moves one of them into its dataset slot.
	 */
	private ArrayList markerSeries;
	private ArrayList metaList;

	/**
	 * Pressure prices sorted ascending and support prices in source order, both from
	 * updateSupportPressure. updateLevelLines draws one of each on the intraday chart.
	 */
	private ArrayList pressurePrices;
	private ArrayList supportPrices;

	private StockQuote latestRealtime;

	/**
	 * onGraphicalViewTouched stores the main x-axis minimum here and the maximum in crossY after
	 * each touch.
	 */
	private int crossX = -10;
	private int crossY;
	private int lastTradeDate;

	TextView priceNowView;
	private TextView openView;
	private TextView highView;
	private TextView lowView;
	TextView rateView;
	private TextView volumeView;
	private TextView closeView;
	private TextView moneyView;
	private TextView nameView;
	private String currentDate;

	/**
	 * Set on a period tab click, and cleared when the user picks an oscillator tab. While true,
	 * toggleMenu selects the store-line sub chart and the point markers.
	 */
	private Boolean showAll = true;
	/**
	 * switchPeriod refuses period changes until the first 5158 reply or error clears this flag.
	 */
	private boolean firstLoad = true;
	int pageState = 0;
	private int lastRequest = -2;

	private String zeroKey = "0";

	/**
	 * onDestroy removes its pending message 0 and sets it to null.
	 */
	Handler uiHandler = new ChartHandler(this);

	/**
	 * When false, the intraday tab clears the charts and shows a toast instead of loading.
	 */
	private boolean realtimeEnabled = true;
	/**
	 * True when buildChart appended a live candle after the stored klines. applyQuote then keeps
	 * rewriting that last candle.
	 */
	private boolean appendable = true;
	private Boolean realtimeFirst = true; // 是否是当天走势股票第一次请求
	private boolean realtimeRequested = false;
	public PopupWindow klinePopup;
	/**
	 * Side the k-line popup was last shown on. showKlinePopup moves the popup only when the side
	 * changes.
	 */
	protected boolean dropLeft;

	/**
	 * Keyed by periodType. The first map holds [klines, metas] for instant reloads, the second
	 * holds typed level replies, and the third holds store-line series lists.
	 */
	private HashMap periodListCache = new HashMap<>();
	private HashMap periodSupportCache = new HashMap<>();
	private HashMap storeLineCache = new HashMap<>();

	long tickTime = 0L;
	/**
	 * True between resetZoomAll and resetZoom. While it is set, refreshChart, refreshSubChart and
	 * selectMainTab skip their synthetic ACTION_MOVE.
	 */
	boolean isChartMoving;
	float lastRate = -1.0F;
	float lastOffset = 0.0F;
	/**
	 * Selects the 24-hour axis (06:00 start, 1500 x units, ±0.1% y padding) instead of the
	 * two-session layout (09:30 start, 250 units, ±0.5%), and hides volume and money fields.
	 */
	boolean isGlobal = false;
	boolean pendingFlag = false;
	/**
	 * Set once support levels are known. Until then onCheckedChanged unchecks any box that is
	 * ticked.
	 */
	private boolean hasLoaded = false;
	boolean notifyEnabled = false;
	/**
	 * Gates the success toast of the 5302 save reply.
	 */
	boolean notifySaving = false;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		getIntent().getSerializableExtra("TYPE");
		// The extra must be present and its type set, or the next lines fail on null.
		stockInfo = (MenuItem2) getIntent().getSerializableExtra("data");
		if ("dapan".equals(stockInfo.type)) {
			isIndex = true;
		} else {
			isIndex = false;
		}
		UserManager.getInstance(getApplicationContext());
		// Runs before any view lookup and uses the stock code and the shared DataManager.
		StockComplicate.updateKlineKnee(this, stockInfo.code, getDataManager());

		priceNowView = (TextView) findViewById(R.id.tv_price_now);
		highView = (TextView) findViewById(R.id.tv_price_high);
		lowView = (TextView) findViewById(R.id.tv_stock_low);
		openView = (TextView) findViewById(R.id.tv_stock_open);
		rateView = (TextView) findViewById(R.id.tv_stock_rate);
		volumeView = (TextView) findViewById(R.id.tv_stock_volumn);
		closeView = (TextView) findViewById(R.id.tv_stock_close);
		moneyView = (TextView) findViewById(R.id.tv_stock_sum_money);

		nameView = (TextView) findViewById(R.id.tv_stock_name);
		if (isGlobal) {
			findViewById(R.id.tab_stock_money).setVisibility(View.GONE);
			nameView.setText(stockInfo.name);
		} else {
			nameView.setText(stockInfo.name + stockInfo.code);
		}
		mainChartLayout = (LinearLayout) findViewById(R.id.ll_main_chart);
		subChartLayout = (LinearLayout) findViewById(R.id.ll_sub_chart);
		rightChartLayout = (LinearLayout) findViewById(R.id.ll_right_chart);
		rightPanel = (FrameLayout) findViewById(R.id.ll_right);
		// ui.ConjunctureAct's own views in the shared layout: back, follow, chart spinner, hour tab, cross box
		for (int id : new int[] { R.id.comeback, R.id.item_bar_add, R.id.act_progressbar, R.id.ctv_hour,
				R.id.item_bar_cross }) {
			findViewById(id).setVisibility(View.GONE);
		}
		findViewById(R.id.fl_sub_chart).setVisibility(View.GONE); // shown with the K-line periods; V1's sub chart is in it
		realtimeTab = (CheckedTextView) findViewById(R.id.ctv_realtime);
		realtimeTab.setVisibility(View.VISIBLE); // the layout, shared with ui.ConjunctureAct, hides this screen's period tabs
		realtimeTab.setOnClickListener(this);
		dayTab = (CheckedTextView) findViewById(R.id.ctv_day);
		dayTab.setChecked(false); // the layout, shared with ui.ConjunctureAct, starts its day tab checked
		dayTab.setOnClickListener(this);
		weekTab = (CheckedTextView) findViewById(R.id.ctv_week);
		weekTab.setVisibility(View.VISIBLE);
		weekTab.setOnClickListener(this);
		monthTab = (CheckedTextView) findViewById(R.id.ctv_month);
		monthTab.setVisibility(View.VISIBLE);
		monthTab.setOnClickListener(this);
		klineTab = (CheckedTextView) findViewById(R.id.tv_stock_kline);
		klineTab.setOnClickListener(this);
		curveTab = (CheckedTextView) findViewById(R.id.tv_stock_curve);
		curveTab.setOnClickListener(this);
		conjunctureTab = (CheckedTextView) findViewById(R.id.tv_stock_conjuncture);
		conjunctureTab.setOnClickListener(this);
		maTab = (CheckedTextView) findViewById(R.id.tv_stock_move_average_curve);
		maTab.setOnClickListener(this);
		bollTab = (CheckedTextView) findViewById(R.id.tv_stock_boll_curve);
		bollTab.setOnClickListener(this);
		pressureTab = (CheckedTextView) findViewById(R.id.tv_stock_quick_pressure);
		pressureTab.setOnClickListener(this);
		chessTab = (CheckedTextView) findViewById(R.id.tv_stock_chess_point);
		chessTab.setOnClickListener(this);
		supportTab = (CheckedTextView) findViewById(R.id.tv_stock_support_area_concentrated);
		supportTab.setOnClickListener(this);
		divideTab = (CheckedTextView) findViewById(R.id.tv_stock_divide_line);
		divideTab.setOnClickListener(this);
		chessSeriousTab = (CheckedTextView) findViewById(R.id.tv_stock_chess_point_serious);
		chessSeriousTab.setOnClickListener(this);
		xuesiTab = (CheckedTextView) findViewById(R.id.tv_stock_xuesi_curve);
		xuesiTab.setOnClickListener(this);
		macdTab = (CheckedTextView) findViewById(R.id.tv_stock_macd_curve);
		macdTab.setOnClickListener(this);
		kdjTab = (CheckedTextView) findViewById(R.id.tv_stock_kdj_curve);
		kdjTab.setOnClickListener(this);
		rsiTab = (CheckedTextView) findViewById(R.id.tv_stock_rsi_curve);
		rsiTab.setOnClickListener(this);
		biasTab = (CheckedTextView) findViewById(R.id.tv_stock_bias_curve);
		biasTab.setOnClickListener(this);
		volumeTab = (CheckedTextView) findViewById(R.id.tv_stock_volume_curve);
		volumeTab.setOnClickListener(this);

		addButton = (ImageView) findViewById(R.id.iv_add);
		addButton.setOnClickListener(this);
		chartSpinner = (Spinner) findViewById(R.id.btn_chart_controler);
		ArrayAdapter spinnerAdapter = new ArrayAdapter(this,
				R.layout.simple_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(R.layout.simple_list_item_single_choose);
		spinnerAdapter.add(getResources().getString(R.string.stock_main_chart));
		spinnerAdapter.add(getResources().getString(
				R.string.stock_main_chart_index));
		spinnerAdapter.add(getResources().getString(R.string.trade_signal));
		chartSpinner.setAdapter(spinnerAdapter);
		chartSpinner.setOnItemSelectedListener(new ChartSpinnerListener(this));
		crossCursorBox = (CheckBox) findViewById(R.id.cb_show_cross_cursor);
		crossCursorBox.setOnCheckedChangeListener(new CrossCursorListener(this));
		priceNotifyBox = (CheckBox) findViewById(R.id.cb_price_notify);
		priceNotifyBox.setOnClickListener(this);
		// Single quotes in the code are doubled so that the value stays inside the quoted
		// SQL-style literal. With no matching home record the price-alert box stays hidden.
		if (HomeManager
				.getInstance(this)
				.query("id='" + stockInfo.code.replace("'", "''") + "'") == null) {
			priceNotifyBox
					.setVisibility(View.GONE);
		} else {
			if (isIndex) {
				priceNotifyBox.setVisibility(View.GONE);
			} else {
				priceNotifyBox.setVisibility(View.VISIBLE);
			}
		}
		findViewById(R.id.cb_show_pressure).setVisibility(View.GONE);
		findViewById(R.id.cb_show_strong_pressure).setVisibility(View.GONE);
		findViewById(R.id.cb_show_support).setVisibility(View.GONE);
		findViewById(R.id.cb_show_strong_support).setVisibility(View.GONE);
		priceDetailTable = (TableLayout) findViewById(R.id.tl_price_detail);
		chartControlLayout = (RelativeLayout) findViewById(R.id.rl_chart_control);
		realtimeControls = (LinearLayout) findViewById(R.id.rl_realtime_controler);

		// Configuration orientation 2 is landscape and 1 is portrait. periodType is still -1 here,
		// so the intraday branches always apply at creation.
		if (getResources().getConfiguration().orientation == 2) {
			findViewById(R.id.cb_price_image).setVisibility(View.GONE);
			if (periodType == -1) {
				priceNotifyBox.setVisibility(View.GONE);
				priceDetailTable.setVisibility(View.GONE);
			}
			if (priceNotifyBox.isShown()) {
				priceNotifyBox.setVisibility(View.GONE);
			}
			findViewById(R.id.ll_sub_tab).setVisibility(View.GONE);
			findViewById(R.id.fl_sub_chart).setVisibility(View.GONE);
			findViewById(R.id.rl_chart_control).setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == 1) {
			if (periodType == -1) {
				priceDetailTable.setVisibility(View.VISIBLE);
				if (!isIndex) {
					priceNotifyBox.setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.ll_sub_tab).setVisibility(View.VISIBLE);
				findViewById(R.id.fl_sub_chart).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_chart_control).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.ll_sub_tab).setVisibility(View.VISIBLE);
		}

		// Today's date in format 9. It is parsed as an int and compared with kline and meta dates,
		// and onResume refreshes it.
		currentDate = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA)
				.format(new Date(System.currentTimeMillis()));

		cacheKey = zeroKey;

		// Requests the intraday quotes. The reply arrives as 5158 and also clears firstLoad, which
		// enables the period tabs.
		StockQuote.request(zeroKey, stockInfo.code, getDataManager());

		// Support levels load before the quote reply. updateQuoteViews draws them only once
		// pressurePrices and supportPrices are set.
		showUserGuide();
		requestRealtime();
		uiHandler.sendEmptyMessage(1048593);
	}

	private ArrayList loadMetas(int period) {
		// Returns the stored meta rows up to today, capped by maxCountForPeriod, for example 208
		// rows for weeks. Both numbers are passed as strings.
		ArrayList metas = DataManager
				.getInstance(this).getMetaList(
						stockInfo.code,
						currentDate,
						new StringBuilder(String
								.valueOf(maxCountForPeriod(period))).toString(),
						new StringBuilder(String.valueOf(period)).toString());
		return metas;
	}

	@Override
	protected final void onDestroy() {
		// Marks the page as gone. The handler is then nulled, so pending delayed refreshes stop.
		pageState = -1;
		if (uiHandler != null) {
			uiHandler.removeMessages(0);
			uiHandler = null;
		}
		if (klinePopup != null) {
			if (klinePopup.isShowing()) {
				klinePopup.dismiss();
			}
			klinePopup = null;
		}
		super.onDestroy();
	}

	/**
	 * Unchecks every tab in others and checks the first one. Period tabs keep their text colour,
	 * other unchecked tabs turn black, and the checked tab takes bg_normal. Every argument must be
	 * a CheckedTextView because of the casts.
	 */
	private void setTabChecked(Checkable checkable, Checkable... others) {
		if (others != null) {
			for (Checkable tab : others) {
				tab.setChecked(false);
				if (tab != realtimeTab && tab != dayTab && tab != weekTab
						&& tab != monthTab)
					((CheckedTextView) tab).setTextColor(getResources()
							.getColor(R.color.black));
			}
		}
		if (checkable != null) {
			checkable.setChecked(true);
			((CheckedTextView) checkable).setTextColor(getResources().getColor(
					R.color.bg_normal));
		}
	}

	/**
	 * Static bridge so that listener classes outside this one can change the tabs.
	 */
	static void checkTabs(StockConjunctureAct act, Checkable checkable,
			Checkable[] others) {
		act.setTabChecked(checkable, others);
	}

	/**
	 * Hides every id in hiddenIds and then shows shownId. Either argument may be null.
	 */
	static void showOnlyView(StockConjunctureAct act, Integer shownId,
			Integer[] hiddenIds) {
		if (hiddenIds != null) {
			for (Integer id : hiddenIds) {
				act.findViewById(id).setVisibility(View.GONE);
			}
		}
		if (shownId != null) {
			act.findViewById(shownId).setVisibility(View.VISIBLE);
		}
	}

	static void emptyCallback() {
	}

	/**
	 * Returns true only when the tab was not already checked and the first quote reply has
	 * arrived. It then checks the tab, shows the list spinner, hides the right panel, resets
	 * cacheKey and lastUpdateTime, sets periodType and selects the kline tab. The caller must load
	 * the data itself.
	 */
	private boolean switchPeriod(CheckedTextView tab, int type) {
		boolean ret = true;
		if (tab.isChecked() || firstLoad) {
			ret = false;
		} else {
			if (tab.equals(dayTab)) {
				setTabChecked(dayTab, realtimeTab, weekTab, monthTab);
			} else if (tab.equals(weekTab)) {
				setTabChecked(weekTab, realtimeTab, dayTab, monthTab);
			} else {
				setTabChecked(monthTab, realtimeTab, weekTab, dayTab);
			}
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_right_progressbar).setVisibility(View.GONE);
			mainChartLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.stock_image_bg));
			subChartLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.stock_image_bg));
			rightPanel.setVisibility(View.GONE);
			cacheKey = zeroKey;
			lastUpdateTime = zeroKey;
			periodType = type;
			setTabChecked(klineTab, curveTab, conjunctureTab);
		}
		return ret;
	}

	// Loads the support/pressure levels, from the server once a day, else from the local store
	final void showUserGuide() {
		// Requests from the server only when both the stored level date and the INIT_DATA mark for
		// this code are older than today. The 5149 handler writes that mark, so at most one level
		// request goes out per day.
		if (DataManager.getInstance(this).getSupportLevelDate(stockInfo.code) < Integer
				.parseInt(currentDate)
				&& getSharedPreferences("INIT_DATA", MODE_PRIVATE).getInt(
						stockInfo.code, 0) < Integer.parseInt(currentDate)) {
			SupportLevel.request(stockInfo.code, currentDate,
					getDataManager(), periodType);
		} else {
			ArrayList supportData = DataManager.getInstance(this)
					.getSupportLevels(stockInfo.code);
			realtimeControls.setVisibility(View.VISIBLE);
			if (supportData != null) {
				updateSupportPressure(supportData);
			}
		}
	}

	/**
	 * Static bridge to the private parser for other classes.
	 */
	static long parseTimeMillis(String time) {
		return parseTime(time);
	}

	/**
	 * Parses with format 14. If parsing fails the calendar keeps its current time, so the result
	 * is now instead of an error.
	 */
	private static long parseTime(String time) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(Constants.DATE_FORMATS[14],
					Locale.CHINA).parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar.getTimeInMillis();
	}

	/**
	 * Reads stored StockComplicate klines up to today, capped like loadMetas. requestKline and the
	 * 5164 merge use it despite the name.
	 */
	private ArrayList queryMetasByDate(int period) {
		String today = new SimpleDateFormat(Constants.DATE_FORMATS[9],
				Locale.CHINA)
				.format(new Date(System.currentTimeMillis()));
		return DataManager.getInstance(this).queryComplicate(stockInfo.code,
				today,
				new StringBuilder(String.valueOf(maxCountForPeriod(period)))
						.toString(),
				new StringBuilder(String.valueOf(period)).toString());
	}

	/**
	 * Hides and disables the add button as soon as any item has this stock's code. Otherwise the
	 * button is shown.
	 */
	private void updateAddButton(ArrayList items) {
		for (HomeItem item : (ArrayList<HomeItem>) items) {
			if (TextUtils.equals(stockInfo.code, item.code)) {
				addButton.setClickable(false);
				addButton.setVisibility(View.INVISIBLE);
				return;
			}
		}
		addButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends 2033 with no data. handleMessage answers it through updateAddButton.
	 */
	static void requestHomeItemCheck(StockConjunctureAct act) {
		Message message = Message.obtain(null, 2033, null);
		act.getDataManager().send(message);
	}

	static void markPageState(StockConjunctureAct act) {
		act.pageState = 5;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add: {
			MenuItem2 item = stockInfo;
			// Already on the home list: only a toast. Otherwise a 2023 message of type 8 adds the
			// item and the button hides at once.
			if (HomeManager.getInstance().contains(item.code)) {
				ToastUtil.show(R.string.add_to_home_failed2_already_exist);
			} else {
				ToastUtil.show(R.string.add_success);
				addButton.setVisibility(View.INVISIBLE);
				HomeItem data = new HomeItem();
				data.id = item.code;
				data.name = item.name;
				data.title = item.name;
				data.code = item.code;
				data.desc = "";
				Message offlineMsg = Message.obtain(null, 2023, data);
				RequestParams.put("type", 8, offlineMsg);
				getDataManager().send(offlineMsg);
				String tag = item.code;
				new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA)
						.format(new Date(System.currentTimeMillis()));
			}
			String stockCode = stockInfo.code;
			UserInfo user = UserManager.getInstance(getApplicationContext())
					.getCurrentUser();
			// Sent for logged-in users whether or not the item was new, with opttype "0" and the
			// stock code.
			if (user != null) {
				Message message = Message.obtain(null, 5274, null);
				RequestParams.put("account", user.account, message);
				RequestParams.put("opttype", "0", message);
				RequestParams.put("code", stockCode, message);
				getDataManager().send(message);
			}
			break;
		}
		case R.id.cb_price_notify:
			// Without a user the login page opens. Without loaded settings the settings are
			// requested again, and the next tap opens the dialog.
			if (UserManager.getInstance(getApplicationContext())
					.getCurrentUser() == null) {
				Intent intent = new Intent(this, UserLoginTipPage.class);
				intent.putExtra("start_type", false);
				startActivity(intent);
				break;
			}
			if (!notifyLoaded) {
				requestRealtime();
				break;
			}
			PushSettings alert = priceAlert;
			// The dialog is built once and reused. A stored zero means that alert is off, so only
			// non-zero limits start with their box ticked.
			if (priceDialog == null) {
				View alertView = View.inflate(this,
						R.layout.popup_window_price_nofity, null);
				CheckBox highBox = (CheckBox) alertView
						.findViewById(R.id.cb_price_high_notify);
				CheckBox lowBox = (CheckBox) alertView
						.findViewById(R.id.cb_price_low_notify);
				EditText highEditor = (EditText) alertView
						.findViewById(R.id.et_price_high);
				EditText lowEditor = (EditText) alertView
						.findViewById(R.id.et_price_low);
				EditText rateEditor = (EditText) alertView
						.findViewById(R.id.et_rise_range);
				EditText fallEditor = (EditText) alertView
						.findViewById(R.id.et_desc_range);
				CheckBox fallBox = (CheckBox) alertView
						.findViewById(R.id.cb_desc_notify);
				CheckBox rateBox = (CheckBox) alertView
						.findViewById(R.id.cb_rise_notify);
				CheckBox newsBox = (CheckBox) alertView
						.findViewById(R.id.cb_notify_notify);
				CheckBox voiceBox = (CheckBox) alertView
						.findViewById(R.id.cb_notify_sound);
				CheckBox shakeBox = (CheckBox) alertView
						.findViewById(R.id.cb_notify_shake);
				Button commitButton = (Button) alertView
						.findViewById(R.id.btn_ok);
				if (alert != null) {
					highEditor.setText(String.valueOf(alert.priceHigh));
					lowEditor.setText(String.valueOf(alert.priceLow));
					rateEditor.setText(String.valueOf(alert.riseRange));
					fallEditor.setText(String.valueOf(alert.fallRange));
					if (alert.priceHigh != 0.0F)
						highBox.setChecked(true);
					if (alert.priceLow != 0.0F)
						lowBox.setChecked(true);
					if (alert.riseRange != 0.0F)
						rateBox.setChecked(true);
					if (alert.fallRange != 0.0F)
						fallBox.setChecked(true);
				}
				commitButton.setOnClickListener(new PriceNotifyListener(this,
						highBox, lowBox, rateBox, fallBox, highEditor,
						lowEditor, rateEditor, fallEditor, newsBox, voiceBox,
						shakeBox));

				Dialog dialog = new Dialog(this, R.style.YowaLoadingDialog);
				dialog.setContentView(alertView);
				priceDialog = dialog;
			}
			priceDialog.show();
			break;
		case R.id.tv_stock_kline:
			if (!klineTab.isChecked()) {
				crossCursorBox.setChecked(false);
				crossCursorBox.setVisibility(View.VISIBLE);
				// Index 0 puts the candle series in slot 0. The curve and trend tabs use indexes 2
				// (close line) and 3 (turn marks) of markerSeries.
				selectMainTab(0);
				setTabChecked(klineTab, curveTab, conjunctureTab);
			}
			break;
		case R.id.tv_stock_curve:
			if (!curveTab.isChecked()) {
				selectMainTab(2);
				setTabChecked(curveTab, klineTab, conjunctureTab);
				crossCursorBox.setVisibility(View.INVISIBLE);
				// -1 only clears the crosshair lines. resetZoom then restores X pan and zoom.
				if (mainChartView != null) {
					moveCrosshair(-1);
					resetZoom();
					dismissPopup();
				}
			}
			break;
		case R.id.tv_stock_conjuncture:
			if (!conjunctureTab.isChecked()) {
				selectMainTab(3);
				setTabChecked(conjunctureTab, curveTab, klineTab);
				crossCursorBox.setVisibility(View.INVISIBLE);
				if (mainChartView != null) {
					moveCrosshair(-1);
					resetZoom();
					dismissPopup();
				}
			}
			break;
		case R.id.tv_stock_move_average_curve:
			if (!maTab.isChecked()) {
				// Overlay tabs set subMode before prepareSeries, because prepareSeries files built
				// marker series under indicatorNames[subMode].
				subMode = 0;
				prepareSeries(0);
				setTabChecked(maTab, bollTab, pressureTab, xuesiTab, chessTab,
						supportTab, chessSeriousTab);
			}
			break;
		case R.id.tv_stock_boll_curve:
			if (!bollTab.isChecked()) {
				subMode = 1;
				prepareSeries(1);
				setTabChecked(bollTab, maTab, pressureTab, xuesiTab, chessTab,
						supportTab, chessSeriousTab);
			}
			break;
		case R.id.tv_stock_quick_pressure:
			if (!pressureTab.isChecked()) {
				subMode = 10;
				prepareSeries(10);
				setTabChecked(pressureTab, maTab, bollTab, xuesiTab, chessTab,
						supportTab, chessSeriousTab);
			}
			break;
		case R.id.tv_stock_xuesi_curve:
			if (!xuesiTab.isChecked()) {
				subMode = 3;
				prepareSeries(3);
				setTabChecked(xuesiTab, pressureTab, maTab, bollTab, chessTab,
						supportTab, chessSeriousTab);
			}
			break;
		case R.id.tv_stock_macd_curve:
			if (!macdTab.isChecked()) {
				// Oscillator tabs set mainMode and redraw the sub chart. Clearing showAll keeps
				// later period switches from forcing the store-line chart back.
				mainMode = 4;
				refreshSubChart(4);
				setTabChecked(macdTab, kdjTab, rsiTab, biasTab, divideTab,
						volumeTab);
				showAll = false;
			}
			break;
		case R.id.tv_stock_kdj_curve:
			if (!kdjTab.isChecked()) {
				mainMode = 5;
				refreshSubChart(5);
				setTabChecked(kdjTab, macdTab, rsiTab, biasTab, divideTab,
						volumeTab);
				showAll = false;
			}
			break;
		case R.id.tv_stock_rsi_curve:
			if (!rsiTab.isChecked()) {
				mainMode = 6;
				refreshSubChart(6);
				setTabChecked(rsiTab, kdjTab, macdTab, biasTab, divideTab,
						volumeTab);
				showAll = false;
			}
			break;
		case R.id.tv_stock_bias_curve:
			if (!biasTab.isChecked()) {
				mainMode = 7;
				refreshSubChart(7);
				setTabChecked(biasTab, rsiTab, macdTab, kdjTab, divideTab,
						volumeTab);
				showAll = false;
			}
			break;
		case R.id.tv_stock_volume_curve:
			if (!volumeTab.isChecked()) {
				mainMode = 17;
				refreshSubChart(17);
				setTabChecked(volumeTab, rsiTab, kdjTab, macdTab, biasTab,
						divideTab);
				showAll = false;
			}
			break;
		case R.id.tv_stock_divide_line:
			if (!divideTab.isChecked()) {
				mainMode = 12;
				refreshSubChart(12);
				setTabChecked(divideTab, volumeTab, rsiTab, kdjTab, macdTab,
						biasTab);
				showSubChart();
				showAll = false;
			}
			break;
		case R.id.tv_stock_chess_point:
			// Point markers come from meta status strings, so these tabs do nothing until meta
			// data has arrived.
			if (!chessTab.isChecked() && metaReady && metaList != null) {
				subMode = 13;
				prepareSeries(13);
				setTabChecked(chessTab, pressureTab, maTab, bollTab, xuesiTab,
						supportTab, chessSeriousTab);
			}
			break;
		case R.id.tv_stock_support_area_concentrated:
			// Only changes the mode and the tab. No series is redrawn for this choice.
			subMode = 20;
			if (!supportTab.isChecked())
				setTabChecked(supportTab, pressureTab, maTab, bollTab, xuesiTab,
						chessTab, chessSeriousTab);
			break;
		case R.id.tv_stock_chess_point_serious:
			if (!chessSeriousTab.isChecked() && metaReady && metaList != null) {
				subMode = 2;
				prepareSeries(2);
				setTabChecked(chessSeriousTab, pressureTab, maTab, bollTab,
						xuesiTab, supportTab, chessTab);
			}
			break;
		case R.id.ctv_realtime:
			// Returns to the intraday chart: resets the cache keys and periodType, then reloads
			// through onPeriodChanged(-1).
			if (!realtimeTab.isChecked()) {
				findViewById(R.id.act_list_progressbar).setVisibility(
						View.VISIBLE);
				mainChartLayout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.stock_image_bg));
				cacheKey = zeroKey;
				lastUpdateTime = zeroKey;
				periodType = -1;
				onPeriodChanged(-1);
				setTabChecked(realtimeTab, dayTab, weekTab, monthTab);
			}
			break;
		case R.id.ctv_day:
			showAll = true;
			// periodData and currentCache take whatever lists the 5203 and 5295 replies already
			// stored. When there is no cache the request goes out, and its 5295 reply sets
			// currentCache and rebuilds the chart.
			if (switchPeriod(dayTab, 0)) {
				periodData = dayData;
				if (dayCache == null) {
					DataManager.requestPeriodData(currentDate, periodType,
							stockInfo.code, maxCountForPeriod(0),
							getDataManager());
				} else {
					currentCache = dayCache;
				}
				onPeriodChanged(0);
				toggleMenu();
			}
			break;
		case R.id.ctv_week:
			showAll = true;
			if (switchPeriod(weekTab, 1)) {
				periodData = weekData;
				if (weekCache == null) {
					DataManager.requestPeriodData(currentDate, periodType,
							stockInfo.code, maxCountForPeriod(1),
							getDataManager());
				} else {
					currentCache = weekCache;
				}
				onPeriodChanged(1);
				toggleMenu();
			}
			break;
		case R.id.ctv_month:
			showAll = true;
			if (switchPeriod(monthTab, 2)) {
				periodData = monthData;
				if (monthCache == null) {
					DataManager.requestPeriodData(currentDate, periodType,
							stockInfo.code, maxCountForPeriod(2),
							getDataManager());
				} else {
					currentCache = monthCache;
				}
				onPeriodChanged(2);
				toggleMenu();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the spinner to its third entry and shows candles. With showAll, the store-line sub
	 * chart (12) and the chess point markers (13) become the defaults. The oscillator tabs always
	 * end up unchecked.
	 */
	final void toggleMenu() {
		chartSpinner.setSelection(2);
		selectMainTab(0);
		if (showAll) {
			divideTab.setChecked(true);
			divideTab.setTextColor(getResources().getColor(R.color.bg_normal));
			showSubChart();
			mainMode = 12;
			subMode = 13;
			prepareSeries(13);
			setTabChecked(chessTab, pressureTab, maTab, bollTab, xuesiTab,
					supportTab);
			refreshSubChart(12);
		}
		setTabChecked(null, biasTab, rsiTab, macdTab, kdjTab, volumeTab);
	}

	@Override
	protected final void setupContent(FrameLayout content) {
		setContentView(R.layout.act_stock_conjuncture);
	}

	/**
	 * Synchronized because reply handlers and reloads all call it. It does nothing until both
	 * flags are set and klines exist. The first call for a period creates the renderer, later
	 * calls only refresh the indicator series, and clearCharts forces a full rebuild.
	 */
	private synchronized void buildChart() {
		ArrayList klines = klineList;
		ArrayList metas = metaList;
		ArrayList currentCache = this.currentCache;
		if (klineReady && metaReady && klines != null) {
			selectedIndex = klines.size() - 1;
			XYMultipleSeriesRenderer renderer = mainRenderer;
			XYMultipleSeriesDataset dataset = mainDataset;
			if (renderer == null) {
				int period = this.periodType;
				renderer = new XYMultipleSeriesRenderer();
				dataset = new XYMultipleSeriesDataset();
				mainRenderer = renderer;
				mainDataset = dataset;
				XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
				seriesRenderer.setColor(Color.argb(250, 0, 210, 250));
				NewKLineRangeCategorySeries candleSeries = new NewKLineRangeCategorySeries("");
				int size = klines.size();
				XYSeries closeSeries = new XYSeries("");
				XYSeries markSeries = new XYSeries("");
				StockComplicate preKline = null;
				// Walks from the oldest kline (i = size - 1) to the newest. kline = get(i) is
				// drawn at x = size - i, and quote = get(size - 1 - i) walks the other way at x =
				// i + 1, so both map a kline to the same x.
				for (int i = size - 1; i >= 0; i--) {
					StockComplicate kline = (StockComplicate) klines.get(i);
					StockComplicate quote = (StockComplicate) klines.get(size - 1 - i);
					double high = kline.high;
					double low = kline.low;
					candleSeries.add(kline.close, kline.open, high, low);
					closeSeries.add(size - i, kline.close);
					int curStatus = 0;
					int preStatus = 0;
					// Picks the period's turn status field. For the intraday period every status
					// stays 0, so no marks are added.
					switch (period) {
					case 0:
						curStatus = quote.d5;
						if (preKline != null) {
							preStatus = preKline.d5;
						}
						break;
					case 1:
						curStatus = quote.w3;
						if (preKline != null) {
							preStatus = preKline.w3;
						}
						break;
					case 2:
						curStatus = quote.m6;
						if (preKline != null) {
							preStatus = preKline.m6;
						}
						break;
					default:
						break;
					}
					// The first step marks the newest close at x = size. After that, a status of 1
					// marks the low after a -1 or 2 (or with no mark yet), -1 marks the high after
					// a 1 or 2, and 2 marks the high after a 1 or 2 or the low otherwise. Any
					// other case keeps preKline on the last marked kline, so a run of equal
					// statuses gets one mark.
					if (i == size - 1) {
						markSeries.add(size, quote.close);
						quote = preKline;
					} else if (curStatus == 1) {
						if (preKline == null) {
							markSeries.add(i + 1, quote.low);
						} else if (preStatus == -1 || preStatus == 2) {
							markSeries.add(i + 1, quote.low);
						} else {
							quote = preKline;
						}
					} else if (curStatus == -1) {
						if (preKline == null) {
							markSeries.add(i + 1, quote.high);
						} else if (preStatus == 1 || preStatus == 2) {
							markSeries.add(i + 1, quote.high);
						} else {
							quote = preKline;
						}
					} else if (curStatus == 2) {
						if (preKline == null) {
							markSeries.add(i + 1, quote.low);
						} else if (preStatus == 1 || preStatus == 2) {
							markSeries.add(i + 1, quote.high);
						} else if (preStatus == -1 || preStatus == 2) {
							markSeries.add(i + 1, quote.low);
						} else {
							quote = preKline;
						}
					} else {
						quote = preKline;
					}
					// Date labels go at every 20th index and at the oldest bar (x = 1). With 360
					// klines that is x = 1, 21, 41, and so on.
					if ((i % 20 == 0) || (i == size - 1)) {
						renderer.addXTextLabel(size - i, new StringBuilder(String
								.valueOf(kline.tdate)).toString());
					}
					preKline = quote;
				}
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				StockComplicate periodQuote = getPeriodQuote(period);
				switch (period) {
				// A day candle is appended only when today's quote is newer than the newest stored
				// kline and the quote's date is not a Sunday (1) or Saturday (7).
				case 0:
					if (periodQuote != null) {
						Calendar complicateCal = DataManager
								.toCalendar(new StringBuilder(
										String.valueOf(periodQuote.tdate))
										.toString());
						if (((StockComplicate) klines.get(0)).tdate < periodQuote.tdate
								&& complicateCal.get(Calendar.DAY_OF_WEEK) != 1
								&& complicateCal.get(Calendar.DAY_OF_WEEK) != 7) {
							appendable = true;
						} else {
							appendable = false;
						}
					} else {
						appendable = false;
					}
					break;
				case 1: {
					// Days back to Monday: Wednesday (4) gives 2, and Sunday (1) gives -1, which
					// becomes 6. The first eight characters of that date are parsed as an int and
					// compared with tdate.
					int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
					String weekFirstDay = DataManager.formatDaysBefore(
							new Date(System.currentTimeMillis()),
							dayOfWeek >= 0 ? dayOfWeek : 6);
					int weekFirstTDate = Integer.parseInt(weekFirstDay
							.substring(0, 8));
					if (((StockComplicate) klines.get(0)).tdate < weekFirstTDate) {
						if (periodQuote != null
								&& periodQuote.tdate >= weekFirstTDate) {
							weekQuote = periodQuote;
							appendable = true;
						} else {
							appendable = false;
						}
					} else {
						appendable = false;
					}
					break;
				}
				case 2: {
					// Going back day-of-month minus one days reaches the 1st of the month: the
					// 15th goes back 14 days.
					int dayOfMonth = calendar.get(Calendar.DATE) - 1;
					int monthFirstTDay = Integer.parseInt(DataManager
							.formatDaysBefore(
									new Date(System.currentTimeMillis()),
									dayOfMonth).substring(0, 8));
					if (((StockComplicate) klines.get(0)).tdate < monthFirstTDay
							&& periodQuote != null
							&& periodQuote.tdate >= monthFirstTDay) {
						monthQuote = periodQuote;
						appendable = true;
					} else {
						appendable = false;
					}
					break;
				}
				default:
					break;
				}
				if (appendable && periodQuote != null) {
					candleSeries.add(periodQuote.close, periodQuote.open,
							periodQuote.high, periodQuote.low);
				}
				// applyQuote later replaces the last four points of this series as the live
				// candle, so the appended candle must come last.
				XYSeries candleLine = candleSeries.toXYSeries();
				ArrayList markers = new ArrayList();
				this.markerSeries = markers;
				markers.add(candleLine);
				markers.add(new XYSeries(""));
				markers.add(closeSeries);
				markers.add(markSeries);
				dataset.addSeries(0, candleLine);
				renderer.addSeriesRenderer(0, seriesRenderer);
				seriesRenderer.setDisplayChartValues(false);
				// A dashed line at the price shown in the header, from x = 0 to size + 2. It stays
				// empty when that text is blank.
				XYSeries yesterdayCloseSeries = new XYSeries("");
				String priceNow = priceNowView.getText().toString();
				if (priceNow != null && !"".equals(priceNow)) {
					yesterdayCloseSeries.add(0.0, Double.parseDouble(priceNow));
					yesterdayCloseSeries.add(size + 2,
							Double.parseDouble(priceNow));
				}
				dataset.addSeries(yesterdayCloseSeries);
				XYSeriesRenderer newSeriesRenderer = new XYSeriesRenderer();
				newSeriesRenderer.setDisplayChartValues(true);
				newSeriesRenderer.setChartValuesTextSize(15F);
				newSeriesRenderer.setChartValuesSpacing(5F);
				newSeriesRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
				newSeriesRenderer.setColor(Color.BLACK);
				newSeriesRenderer.setPointStyle(PointStyle.POINT);
				newSeriesRenderer.setStroke(new BasicStroke(Paint.Cap.ROUND,
						Paint.Join.ROUND, 10.0F, new float[] { 5.0F, 5.0F,
								5.0F, 5.0F }));
				renderer.addSeriesRenderer(newSeriesRenderer);
				// The y range pads the candle range by 2%: lows of 10 and highs of 20 give 9.8 to
				// 20.4. The x range runs from visibleStartIndex to five bars past the newest, and
				// pan and zoom may go back to x = -4.
				double maxY = candleLine.getMaxY();
				double minY = lowPrice = candleLine.getMinY();
				highPrice = maxY;
				double leftRange = visibleStartIndex();
				double rightRange = size + 5;
				double bottomRange = minY * 0.98;
				double topRange = maxY * 1.02;
				renderer.setXLabels(0);
				renderer.setYLabels(10);
				renderer.setShowGrid(true);
				renderer.setXLabelsAlign(Paint.Align.RIGHT);
				renderer.setYLabelsAlign(Paint.Align.LEFT);
				renderer.setZoomButtonsVisible(false);
				renderer.setPointSize(6.0F);
				renderer.setBarSpacing(-0.3);
				renderer.setAntialiasing(true);
				renderer.setMarginsColor(Color.WHITE);
				renderer.setChartTitle("");
				renderer.setXTitle("");
				renderer.setYTitle("");
				renderer.setXAxisMin(leftRange);
				renderer.setXAxisMax(rightRange);
				renderer.setYAxisMin(bottomRange);
				renderer.setYAxisMax(topRange);
				renderer.setAxesColor(Color.BLACK);
				renderer.setLabelsTextSize(15.0F);
				renderer.setXLabelsColor(Color.BLACK);
				renderer.setYLabelsColor(0, Color.BLACK);
				int[] margins = new int[4];
				margins[1] = 10;
				margins[2] = 15;
				renderer.setMargins(margins);
				renderer.setPanLimits(new double[] { -4.0, rightRange, bottomRange,
						topRange });
				renderer.setZoomLimits(new double[] { -4.0, rightRange, bottomRange,
						topRange });
			}
			renderer = mainRenderer;
			dataset = mainDataset;
			String[] titles = new String[244];
			// The views are created only while dataset.getSeriesCount() differs from the 244 titles. Once it
			// matches, later calls go straight on to the indicator series.
			if (dataset.getSeriesCount() != titles.length) {
				titles[0] = "NewKLineRangeBar";
				titles[1] = "Line";
				// Adds slots 2 to 243. Slots 2 and 3 are black lines, 4 to 7 red and green markers
				// for prepareSeries, 8 to 13 coloured overlay lines, 14 to 40 black trend lines
				// for fillKlineLabels, and 41 and 42 red crosshair lines. The rest are range bars.
				for (int i = 0; i < 242; i++) {
					XYSeriesRenderer miscSeriesRenderer = new XYSeriesRenderer();
					XYSeries miscSeries;
					if (i == 2 || i == 4) {
						titles[i + 2] = "Scatter";
						miscSeries = new XYSeries("");
						miscSeriesRenderer.setColor(getResources().getColor(
								R.color.stock_red));
						if (i == 2) {
							miscSeriesRenderer.setPointStyle(PointStyle.SNOW_UP);
						} else {
							miscSeriesRenderer.setPointStyle(PointStyle.WARNING_UP);
						}
					} else if (i == 3 || i == 5) {
						titles[i + 2] = "Scatter";
						miscSeries = new XYSeries("");
						miscSeriesRenderer.setColor(getResources().getColor(
								R.color.stock_green));
						if (i == 3) {
							miscSeriesRenderer.setPointStyle(PointStyle.SNOW_DOWN);
						} else {
							miscSeriesRenderer.setPointStyle(PointStyle.WARNING_DOWN);
						}
					} else if (i == 0 || i == 1 || (i >= 12 && i <= 38)) {
						titles[i + 2] = "Line";
						miscSeries = new XYSeries("");
						miscSeriesRenderer.setColor(Color.BLACK);
						if (i == 1) {
							miscSeriesRenderer.setLineWidth(3.0F);
						}
					} else if (i == 39 || i == 40) {
						titles[i + 2] = "Line";
						miscSeries = new XYSeries("");
						miscSeriesRenderer.setColor(Color.RED);
					} else if (i >= 6 && i <= 11) {
						titles[i + 2] = "Line";
						miscSeries = new XYSeries("");
						miscSeriesRenderer.setColor(seriesColors[i - 6]);
					} else {
						titles[i + 2] = "RangeBar";
						miscSeries = new XYSeries("");
					}
					dataset.addSeries(miscSeries);
					renderer.addSeriesRenderer(miscSeriesRenderer);
				}
				// The chart view is created only when dataset.getSeriesCount() equals the 244 titles.
				mainChartLayout.removeAllViews();
				if (dataset != null && renderer != null
						&& (titles.length == dataset.getSeriesCount())) {
					mainChartView = ChartFactory.getNewCombinedXYChartView(this, dataset,
							renderer, titles, this);
					mainChartView.setClickable(true);
					renderer.setClickEnabled(true);
					renderer.setZoomEnabled(true, false);
					renderer.setPanEnabled(true, false);
					renderer.setClickEnabled(true);
					renderer.setSelectableBuffer(100);
					renderer.setShowLegend(true);
					renderer.setShowLegendSharp(false);
					renderer.setLegendHeight(40);
					mainChartLayout.addView(mainChartView,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
					mainChartLayout.setBackgroundDrawable(null);
					findViewById(R.id.act_list_progressbar).setVisibility(
							View.GONE);
				}
			}
			StockComplicate lastKline = (StockComplicate) klines.get(klines.size() - 1);
			if (metas != null) {
				StockMeta lastMeta = (StockMeta) metas.get(metas.size() - 1);
				int mDate = lastKline.tdate;
				int sDate = lastMeta.cdate;
				int size = metas.size();
				int offset = 0;
				// Align the indicator data with the kline dates
				if (sDate < mDate) {
					int offsetSide = 0;
					while (offsetSide < metas.size()
							&& ((StockMeta) metas.get(size - 1 - offsetSide)).cdate < mDate) {
						offsetSide++;
					}
					for (int i = 0; i < offsetSide; i++) {
						metas.remove(metas.size() - 1);
					}
					offset = 0;
				} else if (sDate > mDate) {
					offset = 0;
					int size2 = klines.size();
					while (offset < size2
							&& ((StockComplicate) klines.get(size2 - 1 - offset)).tdate < sDate) {
						offset++;
					}
					barOffset = offset;
				}
				// Called a second time with no metas and offset 0, so the MA and volume entries
				// from that call replace the ones filed here.
				buildChartSeries(metas, currentCache, klineList, offset);
			}
			if (currentCache != null) {
				buildChartSeries(null, currentCache, klineList, 0);
			}
			// The first complete build of a period caches the [klines, metas] pair, and loadPeriod
			// later reuses that pair without a request.
			if ((ArrayList) periodListCache.get(this.periodType) == null) {
				ArrayList periodCache = new ArrayList();
				periodListCache.put(this.periodType, periodCache);
				periodCache.add(klines);
				periodCache.add(metas);
			}
			// Every build resets the overlay to the chess point markers, whatever overlay tab was
			// selected before.
			subMode = 13;
			prepareSeries(13);
			if (metas != null) {
				showSubChart();
				initSubChart();
			}
			// The candle chart inside the combined chart receives the touch listener that reports
			// bar taps.
			CombinedXYChart kAbstractChart = (CombinedXYChart) mainChartView.mChart;
			NewKLineRangeBarChart kLineChart = (NewKLineRangeBarChart) kAbstractChart.mCharts[kAbstractChart.mNewKLineRangeBarChartIndex];
			kLineChart.getRenderer().setClickEnabled(true);
			mainChartView.setOnTouchListener(new ChartTouchListener(this,
					kLineChart));
		}
	}

	/**
	 * Drops all data, flags, offsets, series maps and both chart views, so the next buildChart or
	 * updateQuoteViews starts from empty renderers.
	 */
	private void clearCharts() {
		klineReady = false;
		metaReady = false;
		klineList = null;
		metaList = null;
		barOffset = 0;
		((LinearLayout) findViewById(R.id.ll_main_chart)).removeAllViews();
		if (mainRenderer != null) {
			mainRenderer.removeAllRenderers();
		}
		mainChartView = null;
		mainDataset = null;
		mainRenderer = null;
		markerSeries = null;
		mainSeriesMap = null;
		if (subDataset != null) {
			subRenderer.removeAllRenderers();
			((LinearLayout) findViewById(R.id.ll_sub_chart))
					.removeAllViews();
		}
		subChartView = null;
		subSeriesMap = null;
		subDataset = null;
		subRenderer = null;
	}

	/**
	 * Layout for the period charts: price detail and intraday controls are hidden, chart controls
	 * and the sub chart are shown, and MACD is checked as the sub tab.
	 */
	private void showKlineLayout() {
		if (!isIndex) {
			priceNotifyBox.setVisibility(View.GONE);
		}
		crossCursorBox.setVisibility(View.VISIBLE);
		priceDetailTable.setVisibility(View.GONE);
		chartControlLayout.setVisibility(View.VISIBLE);
		realtimeControls.setVisibility(View.GONE);
		addButton.setVisibility(View.INVISIBLE);
		setTabChecked(macdTab, kdjTab, rsiTab, biasTab, pressureTab, xuesiTab,
				chessTab, supportTab, chessSeriousTab);
		findViewById(R.id.tv_refresh_interval).setVisibility(View.GONE);
		findViewById(R.id.ll_sub_chart).setVisibility(View.VISIBLE);
		findViewById(R.id.fl_sub_chart).setVisibility(View.VISIBLE);
	}

	/**
	 * Empties the slot of the previous marker series, then puts markerSeries[index] back at its
	 * own slot index. Only the chosen marker series is drawn, and markerSeries must already exist.
	 */
	private void selectMainTab(int index) {
		XYMultipleSeriesDataset ds = mainDataset;
		if (ds != null) {
			ds.removeSeries(this.mainIndex);
			ds.addSeries(this.mainIndex, new XYSeries(""));
			ds.removeSeries(index);
			ds.addSeries(index, (XYSeries) markerSeries.get(index));
			this.mainIndex = index;
			if (!isChartMoving) {
				// A synthetic move event at 25 px inside the chart's top-left corner, skipped
				// while isChartMoving is set.
				mainChartView.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
						mainChartView.getLeft() + 25,
						mainChartView.getTop() + 25, 0));
			}
			mainChartView.repaint();
		}
	}

	final void dismissPopup() {
		if (klinePopup != null && klinePopup.isShowing()) {
			klinePopup.dismiss();
		}
	}

	/**
	 * Fills and shows the kline detail popup for a bar counted from the oldest. Nothing happens
	 * when getComplicate returns null.
	 */
	static void showKlinePopup(StockConjunctureAct act, int index,
			boolean left) {
		StockComplicate complicate = act.getComplicate(index);
		if (complicate != null) {
			PopupWindow popup = act.klinePopup;
			if (popup == null) {
				View view = View.inflate(act,
						R.layout.popup_window_kline_detail, null);
				KlineDetailHolder holder = new KlineDetailHolder();
				holder.date = (TextView) view.findViewById(R.id.tv_date_value);
				holder.open = (TextView) view.findViewById(R.id.tv_open_value);
				holder.high = (TextView) view.findViewById(R.id.tv_high_value);
				holder.low = (TextView) view.findViewById(R.id.tv_low_value);
				holder.close = (TextView) view.findViewById(R.id.tv_close_value);
				int rows;
				if (act.isGlobal) {
					view.findViewById(R.id.tv_count).setVisibility(View.GONE);
					view.findViewById(R.id.tv_money).setVisibility(View.GONE);
					view.findViewById(R.id.tv_count_value).setVisibility(
							View.GONE);
					view.findViewById(R.id.tv_money_value).setVisibility(
							View.GONE);
					rows = 9;
				} else {
					holder.count = (TextView) view
							.findViewById(R.id.tv_count_value);
					holder.money = (TextView) view
							.findViewById(R.id.tv_money_value);
					((View) holder.money.getParent()).setVisibility(View.VISIBLE); // hidden in the shared layout
					rows = 12;
				}
				holder.rate = (TextView) view.findViewById(R.id.tv_rate_value);
				view.setTag(holder);
				// Sized from the date text size: 10 sizes wide and 12 rows high, or 9 rows without
				// the volume and money fields. A 30 px text size gives 300 by 360 px.
				popup = act.klinePopup = new PopupWindow(view,
						(int) holder.date.getTextSize() * 10, rows
								* (int) holder.date.getTextSize());
			}
			DecimalFormat format = new DecimalFormat("#.##");
			View contentView = popup.getContentView();
			KlineDetailHolder tag = (KlineDetailHolder) contentView.getTag();
			tag.close.setText(format.format(complicate.close));
			if (!act.isGlobal) {
				// Raw volume and money are divided by 10000 before the unit suffix.
				tag.count.setText(format.format(complicate.cnt / 10000.0)
						+ "万");
				tag.money.setText(format.format(complicate.money / 10000.0)
						+ "亿");
			}
			tag.date.setText(format.format(complicate.tdate));
			tag.high.setText(format.format(complicate.high));
			tag.low.setText(format.format(complicate.low));
			tag.open.setText(format.format(complicate.open));
			tag.rate.setText(format.format(complicate.wrange) + "%");
			// The popup is repositioned only when it is hidden or the side changes. The negative
			// height offset lines it up with the chart's top, 20 dp from the left or flush right.
			if (!popup.isShowing() || act.dropLeft != left) {
				DisplayMetrics metrics = new DisplayMetrics();
				act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				act.dismissPopup();
				if (left) {
					popup.showAsDropDown(act.mainChartLayout,
							(int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 20.0F,
									metrics),
							-act.mainChartLayout.getHeight());
				} else {
					popup.showAsDropDown(act.mainChartLayout,
							act.mainChartLayout.getWidth()
									- contentView.getWidth(),
							-act.mainChartLayout.getHeight());
				}
			}
			act.dropLeft = left;
		}
	}

	/**
	 * Clears the crosshair lines (main slots 41 and 42 and the sub chart's last slot). For a real
	 * bar it draws a horizontal line at its close across the x-axis and a vertical line at x =
	 * position + 1. The vertical line is two points 0.0001 apart, spanning the y range.
	 */
	final void moveCrosshair(int position) {
		XYSeries oscXSeries = null;
		if (subDataset != null) {
			oscXSeries = subDataset.getSeriesAt(subDataset.getSeriesCount() - 1);
			oscXSeries.clear();
		}
		XYSeries closeRangeSeries = mainDataset.getSeriesAt(41);
		XYSeries closeXRangeSeries = mainDataset.getSeriesAt(42);
		closeRangeSeries.clear();
		closeXRangeSeries.clear();
		if (position != -1) {
			selectedIndex = position;
			if (getComplicate(position) != null) {
				if (oscXSeries != null) {
					oscXSeries.add(position + 1, subRenderer.getYAxisMax());
					oscXSeries.add(position + 1.0001, subRenderer.getYAxisMin());
				}
				closeRangeSeries.add(mainRenderer.getXAxisMin(),
						getComplicate(position).close);
				closeRangeSeries.add(mainRenderer.getXAxisMax(),
						getComplicate(position).close);
				closeXRangeSeries.add(position + 1, mainRenderer.getYAxisMin());
				closeXRangeSeries.add(position + 1.0001, mainRenderer.getYAxisMax());
				updateChessLabels(position);
				mainChartView.repaint();
				if (oscXSeries != null) {
					subChartView.repaint();
				}
			}
		}
	}

	/**
	 * Turns the visible x range into a slice of the newest-first kline list. With 300 klines and
	 * an axis from 200 to 305, start is 0 and end is 100. Trend lines found in that slice are
	 * drawn.
	 */
	final void fillKlineLabels() {
		int labelSize = klineList.size();
		XYMultipleSeriesRenderer renderer = mainRenderer;
		XYMultipleSeriesDataset dataset = mainDataset;
		int leftPadding = labelSize - (int) renderer.getXAxisMax();
		int rightPadding = labelSize - (int) renderer.getXAxisMin();
		if (rightPadding < 0)
			rightPadding = 0;
		int start = leftPadding > 0 ? leftPadding : 0;
		int end = rightPadding > labelSize ? labelSize : rightPadding;
		ArrayList labels = KlineFilter.findTrendLines(new ArrayList(klineList
				.subList(start, end)), labelSize, renderer.getYAxisMin(), renderer.getYAxisMax());
		// Slots 14 to 40 hold at most 27 lines. Larger or empty results leave the old lines in
		// place. Otherwise unused slots up to 39 are blanked.
		if (labels != null && labels.size() > 0 && labels.size() <= 27) {
			int count = 14;
			for (KlinePoint klinePoint : (ArrayList<KlinePoint>) labels) {
				XYSeries klineSeries = new XYSeries("");
				klineSeries.add(klinePoint.x1, klinePoint.y1);
				klineSeries.add(klinePoint.x2, klinePoint.y2);
				klineSeries.add(klinePoint.x3, klinePoint.y3);
				XYSeriesRenderer klineSeriesRenderer = new XYSeriesRenderer();
				klineSeriesRenderer.setColor(Color.BLACK);
				if (klinePoint.dashed) {
					klineSeriesRenderer.setStroke(new BasicStroke(
							Paint.Cap.ROUND, Paint.Join.ROUND, 10.0F,
							new float[] { 5.0F, 5.0F, 5.0F, 5.0F }));
				}
				dataset.removeSeries(count);
				dataset.addSeries(count, klineSeries);
				renderer.removeSeriesRenderer(renderer.getSeriesRendererAt(count));
				renderer.addSeriesRenderer(count, klineSeriesRenderer);
				count++;
			}
			for (; count < 40; count++) {
				dataset.removeSeries(count);
				dataset.addSeries(count, new XYSeries(""));
				renderer.removeSeriesRenderer(renderer.getSeriesRendererAt(count));
				renderer.addSeriesRenderer(count, new XYSeriesRenderer());
			}
		}
	}

	/**
	 * Builds the sub chart once. Slot 0 holds MACD bars, slot 1 volume bars and slots 2 to 15
	 * lines or scatters, with the last slot used by the crosshair. Every call ends by showing the
	 * store lines.
	 */
	private void initSubChart() {
		if (subChartView == null) {
			XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			this.subRenderer = renderer;
			this.subDataset = dataset;
			String[] subTitles = new String[16];
			subTitles[0] = "MACDBar";
			XYSeriesRenderer macdBarRenderer = new XYSeriesRenderer();
			macdBarRenderer.setColor(getResources().getColor(R.color.stock_red));
			renderer.addSeriesRenderer(macdBarRenderer);
			dataset.addSeries(new XYSeries(""));
			subTitles[1] = "VolumBar";
			XYSeriesRenderer volumBarRenderer = new XYSeriesRenderer();
			volumBarRenderer.setColor(getResources().getColor(R.color.stock_red));
			renderer.addSeriesRenderer(volumBarRenderer);
			dataset.addSeries(new XYSeries(""));
			int[] colorArray = { -14530339, -587273, -16123913, -13390132,
					getResources().getColor(R.color.stock_red),
					getResources().getColor(R.color.stock_green), -13856684,
					-13856684, -16777216, -7237231, -65536, -7237231, -65536,
					-65536 };

			for (int i = 0; i < 14; i++) {
				XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
				// Slots 6, 7 and 14 are scatter series, and slot 14 uses small filled circles.
				// Slot 10 is dashed and slot 13 is drawn 3 px wide.
				if (i != 4 && i != 5 && i != 12) {
					if (i == 11) {
						seriesRenderer.setLineWidth(3.0F);
					}
					if (i == 8) {
						seriesRenderer.setPointStyle(PointStyle.POINT);
						seriesRenderer.setStroke(new BasicStroke(
								Paint.Cap.ROUND, Paint.Join.ROUND, 10.0F,
								new float[] { 5.0F, 5.0F, 5.0F, 5.0F }));
					}
					subTitles[i + 2] = "Line";
				} else {
					subTitles[i + 2] = "Scatter";
					seriesRenderer.setPointStyle(PointStyle.CIRCLE);
					if (i == 12) {
						seriesRenderer.setPointStyle(PointStyle.SMALL_CIRCLE);
						seriesRenderer.setFillPoints(true);
					}
				}
				seriesRenderer.setColor(colorArray[i]);
				renderer.addSeriesRenderer(seriesRenderer);
				dataset.addSeries(new XYSeries(""));
			}

			subChartLayout.removeAllViews();
			renderer.setPointSize(8.0F);
			renderer.setShowGrid(true);
			int[] margins = new int[4];
			margins[1] = 10;
			renderer.setMargins(margins);
			renderer.setMarginsColor(Color.WHITE);
			renderer.setShowAxes(true);
			renderer.setAxesColor(Color.BLACK);
			renderer.setXLabelsColor(Color.BLACK);
			renderer.setYLabelsColor(0, Color.BLACK);
			// Uses the same x range as the main chart so that bars line up under the candles.
			renderer.setXAxisMax((double) chartXMax());
			renderer.setXAxisMin((double) visibleStartIndex());
			renderer.setBarSpacing(0.3);
			renderer.setAntialiasing(true);
			renderer.setXLabels(0);
			renderer.setLabelsTextSize(20.0F);
			renderer.setYLabelsAlign(Paint.Align.LEFT);
			renderer.setClickEnabled(true);
			renderer.setSelectableBuffer(100);
			renderer.setShowLegend(true);
			renderer.setShowLegendSharp(false);
			renderer.setLegendHeight(30);
			renderer.setZoomButtonsVisible(false);
			renderer.setZoomEnabled(true, false);
			renderer.setPanEnabled(true, false);

			subChartView = ChartFactory.getNewCombinedXYChartView(this, subDataset,
					subRenderer, subTitles, this);
			subChartView.setClickable(true);

			subChartLayout.addView(subChartView,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
			subChartLayout.setBackgroundDrawable(null);
			findViewById(R.id.act_list_progressbar)
					.setVisibility(View.GONE);
		}
		refreshSubChart(12);
	}

	/**
	 * Series 10 blanks slots 4 and up, except the crosshair slots 41 and 42, and redraws the trend
	 * lines. Marker sets 2 and 13 go into slots 4 to 7, and other overlays go from slot 8 with a
	 * new y range.
	 */
	private synchronized void refreshChart(int series) {
		XYMultipleSeriesDataset mainDS = mainDataset;
		XYMultipleSeriesRenderer mainRS = mainRenderer;
		if (mainDS != null) {
			int count = mainDS.getSeriesCount();
			if (series == 10) {
				for (int i = 4; i < count; i++) {
					if (i != 41 && i != 42) {
						mainDS.removeSeries(i);
						mainDS.addSeries(i, new XYSeries(""));
					}
				}
				fillKlineLabels();
			} else {
				// Assumes the name is present in mainSeriesMap. prepareSeries checks this before
				// calling.
				ArrayList dataList = (ArrayList) mainSeriesMap
						.get(indicatorNames[series]);
				int size = dataList.size();
				if (series != 13 && series != 2) {
					double min = ((XYSeries) dataList.get(0)).getMinY();
					double max = 0.0;
					for (int i = 0; i < size; i++) {
						XYSeries currentSeries = (XYSeries) dataList
								.get(i);
						mainDS.removeSeries(i + 8);
						mainDS.addSeries(i + 8, currentSeries);
						if (min > currentSeries.getMinY()) {
							min = currentSeries.getMinY();
						}
						max = max < currentSeries.getMaxY() ? currentSeries.getMaxY() : max;
					}
					for (int j = size + 8; j < count; j++) {
						if (j != 41 && j != 42) {
							mainDS.removeSeries(j);
							mainDS.addSeries(j, new XYSeries(""));
						}
					}
					mainDS.removeSeries(4);
					mainDS.addSeries(4, new XYSeries(""));
					mainDS.removeSeries(5);
					mainDS.addSeries(5, new XYSeries(""));
					mainDS.removeSeries(6);
					mainDS.addSeries(6, new XYSeries(""));
					mainDS.removeSeries(7);
					mainDS.addSeries(7, new XYSeries(""));
					// Pads the overlay range by 20%: lines from 9 to 11 give 7.2 to 13.2. The max
					// starts at 0, so it is never below zero.
					max = Math.abs(0.2 * max) + max;
					min = min - Math.abs(0.2 * min);
					mainRS.setYAxisMax(max);
					mainRS.setYAxisMin(min);
					mainRS.setPanLimits(new double[] { -4.0, chartXMax(), min, max });
					mainRS.setZoomLimits(new double[] { -4.0, chartXMax(), min, max });
				} else {
					mainDS.removeSeries(4);
					mainDS.addSeries(4, (XYSeries) dataList.get(0));
					mainDS.removeSeries(5);
					mainDS.addSeries(5, (XYSeries) dataList.get(1));
					mainDS.removeSeries(6);
					mainDS.addSeries(6, (XYSeries) dataList.get(2));
					mainDS.removeSeries(7);
					mainDS.addSeries(7, (XYSeries) dataList.get(3));
					for (int j = 8; j < count; j++) {
						if (j != 41 && j != 42) {
							mainDS.removeSeries(j);
							mainDS.addSeries(j, new XYSeries(""));
						}
					}
				}
			}
			// When the last slot has points, the second-to-last slot is redrawn as a vertical line
			// at its first x, spanning the new y range.
			XYSeries pressureSeries = mainDS.getSeriesAt(mainDS.getSeriesCount() - 1);
			XYSeries supportSeries = mainDS.getSeriesAt(mainDS.getSeriesCount() - 2);
			if (pressureSeries.getItemCount() > 0) {
				double leftBound = supportSeries.getX(0);
				supportSeries.clear();
				supportSeries.add(leftBound, mainRS.getYAxisMin());
				supportSeries.add(leftBound + 0.0001, mainRS.getYAxisMax());
			}
			updateChessLabels(selectedIndex);
			if (!isChartMoving) {
				mainChartView.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
						mainChartView.getLeft() + 25,
						mainChartView.getTop() + 25, 0));
			}
			mainChartView.repaint();
		}
	}

	/**
	 * When the indicator is not yet built, only store lines (12) are requested, as message 5176
	 * with code and dtype. The 5176 reply calls this again once the lines exist, and other
	 * indicators just return.
	 */
	private void refreshSubChart(int series) {
		ArrayList dataList = null;
		if (subSeriesMap == null
				|| (dataList = (ArrayList) subSeriesMap
						.get(indicatorNames[series])) == null) {
			if (series == 12) {
				// The store lines are loaded on demand
				int dtype = this.periodType;
				findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
				Message quoteQueryMsg = Message.obtain(null, 5176);
				quoteQueryMsg.arg1 = dtype;
				RequestParams.put("code", stockInfo.code, quoteQueryMsg);
				RequestParams.put("dtype", dtype, quoteQueryMsg);
				getDataManager().send(quoteQueryMsg);
			}
			return;
		}
		XYMultipleSeriesDataset ds = subDataset;
		XYMultipleSeriesRenderer ts = subRenderer;
		if (ds != null) {
			int count = ds.getSeriesCount();
			int size = dataList.size();
			double max = 0.0;
			double min = 0.0;
			ts.setYLabels(3);
			// MACD puts bars in slot 0 and DIF and DEA in slots 2 and 3. Volume puts bars in slot
			// 1 and its MAs in slots 2 to 4. Other oscillators start at slot 2. Store lines take
			// slots 8 to 14 with no y labels. Each branch blanks the rest except the last slot.
			if (series == 4) {
				ds.removeSeries(1);
				ds.addSeries(1, new XYSeries(""));
				for (int i = 0; i < size; i++) {
					if (i == 0) {
						ds.removeSeries(i);
						XYSeries currentSeries = (XYSeries) dataList
								.get(i);
						if (max < currentSeries.getMaxY()) {
							max = currentSeries.getMaxY();
						}
						if (min > currentSeries.getMinY()) {
							min = currentSeries.getMinY();
						}
						ds.addSeries(i, currentSeries);
					} else {
						ds.removeSeries(i + 1);
						XYSeries currentSeries = (XYSeries) dataList
								.get(i);
						if (max < currentSeries.getMaxY()) {
							max = currentSeries.getMaxY();
						}
						if (min > currentSeries.getMinY()) {
							min = currentSeries.getMinY();
						}
						ds.addSeries(i + 1, currentSeries);
					}
				}
				for (int i = size + 1; i < count - 1; i++) {
					ds.removeSeries(i);
					ds.addSeries(i, new XYSeries(""));
				}
			} else if (series == 17) {
				ds.removeSeries(0);
				ds.addSeries(0, new XYSeries(""));
				for (int i = 0; i < size; i++) {
					ds.removeSeries(i + 1);
					XYSeries currentSeries = (XYSeries) dataList
							.get(i);
					if (max < currentSeries.getMaxY()) {
						max = currentSeries.getMaxY();
					}
					if (min > currentSeries.getMinY()) {
						min = currentSeries.getMinY();
					}
					ds.addSeries(i + 1, currentSeries);
				}
				for (int i = size + 1; i < count - 1; i++) {
					ds.removeSeries(i);
					ds.addSeries(i, new XYSeries(""));
				}
			} else if (series != 12) {
				ds.removeSeries(0);
				ds.addSeries(0, new XYSeries(""));
				ds.removeSeries(1);
				ds.addSeries(1, new XYSeries(""));
				for (int i = 0; i < size; i++) {
					ds.removeSeries(i + 1 + 1);
					XYSeries currentSeries = (XYSeries) dataList
							.get(i);
					if (max < currentSeries.getMaxY()) {
						max = currentSeries.getMaxY();
					}
					if (min > currentSeries.getMinY()) {
						min = currentSeries.getMinY();
					}
					ds.addSeries(i + 1 + 1, currentSeries);
				}
				for (int i = size + 2; i < count - 1; i++) {
					ds.removeSeries(i);
					ds.addSeries(i, new XYSeries(""));
				}
			} else {
				ts.setYLabels(0);
				for (int i = 0; i < 8; i++) {
					ds.removeSeries(i);
					ds.addSeries(i, new XYSeries(""));
				}
				for (int i = 8; i < size + 7 + 1; i++) {
					ds.removeSeries(i);
					XYSeries currentSeries = (XYSeries) dataList
							.get(i - 7 - 1);
					if (max < currentSeries.getMaxY()) {
						max = currentSeries.getMaxY();
					}
					if (min > currentSeries.getMinY()) {
						min = currentSeries.getMinY();
					}
					ds.addSeries(i, currentSeries);
				}
				showSubChart();
			}
			// min and max both start at 0, so the range always includes zero before the 10%
			// padding: RSI values from 30 to 70 give 0 to 77.
			max = Math.abs(0.1 * max) + max;
			min = min - Math.abs(0.1 * min);
			ts.setYAxisMax(max);
			ts.setYAxisMin(min);
			ts.setPanLimits(new double[] { -4.0, chartXMax(), min, max });
			ts.setZoomLimits(new double[] { -4.0, chartXMax(), min, max });
			// A drawn crosshair in the last slot is stretched to the new y range.
			XYSeries pressureSeries = ds.getSeriesAt(ds.getSeriesCount() - 1);
			if (pressureSeries.getItemCount() > 0) {
				double leftBound = pressureSeries.getX(0);
				pressureSeries.clear();
				pressureSeries.add(leftBound, ts.getYAxisMin());
				pressureSeries.add(leftBound + 0.0001, ts.getYAxisMax());
			}
			updateChessLabels(selectedIndex);
			if (!isChartMoving) {
				subChartView.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
						subChartView.getLeft() + 25,
						subChartView.getTop() + 25, 0));
			}
			subChartView.repaint();
		}
	}

	private void showSubChart() {
		subChartLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the popup and cross cursor, sets the layout for intraday or period mode, then reloads
	 * through loadPeriod.
	 */
	private void onPeriodChanged(int period) {
		dismissPopup();
		crossCursorBox.setChecked(false);
		switch (period) {
		case -1:
			if (!isIndex) {
				priceNotifyBox.setVisibility(View.VISIBLE);
			}
			addButton.setVisibility(View.VISIBLE);
			crossCursorBox.setVisibility(View.GONE);
			priceDetailTable.setVisibility(View.VISIBLE);
			chartControlLayout.setVisibility(View.GONE);
			realtimeControls.setVisibility(View.VISIBLE);
			rightPanel.setVisibility(View.GONE);
			findViewById(R.id.tv_refresh_interval).setVisibility(View.VISIBLE);
			findViewById(R.id.fl_sub_chart).setVisibility(View.GONE);
			if (!realtimeEnabled) {
				findViewById(R.id.act_list_progressbar).setVisibility(
						View.GONE);
				clearCharts();
				ToastUtil.show(R.string.realtime_data_null);
				break;
			}
			loadPeriod(-1);
			break;
		case 0:
			setTabChecked(null, maTab, bollTab, pressureTab, xuesiTab);
			showKlineLayout();
			loadPeriod(0);
			break;
		case 1:
			setTabChecked(null, maTab, bollTab, pressureTab, xuesiTab);
			showKlineLayout();
			loadPeriod(1);
			break;
		case 2:
			setTabChecked(null, maTab, bollTab, pressureTab, xuesiTab);
			showKlineLayout();
			loadPeriod(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Always starts from cleared charts. A cached [klines, metas] pair rebuilds at once. Otherwise
	 * period loads reset the modes to candles, no overlay and MACD, then request data.
	 */
	private void loadPeriod(int dayKlineType) {
		clearCharts();
		ArrayList cacheData = (ArrayList) periodListCache.get(dayKlineType);
		if (cacheData != null) {
			ArrayList klines = (ArrayList) cacheData.get(0);
			ArrayList metas = (ArrayList) cacheData.get(1);
			lastTradeDate = ((StockComplicate) klines.get(0)).tdate;
			klineList = klines;
			metaList = metas;
			klineReady = true;
			metaReady = true;
			buildChart();
		} else {
			switch (dayKlineType) {
			case -1:
				cacheKey = zeroKey;
				StockQuote.request(zeroKey, stockInfo.code, getDataManager());
				break;
			case 0:
				mainIndex = 0;
				subMode = 0;
				mainMode = 4;
				requestKline(0);
				break;
			case 1:
				mainIndex = 0;
				subMode = 0;
				mainMode = 4;
				requestKline(1);
				break;
			case 2:
				mainIndex = 0;
				subMode = 0;
				mainMode = 4;
				requestKline(2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Klines and metas load separately, and each path either sets its ready flag and calls
	 * buildChart or sends a request whose reply does so.
	 */
	private void requestKline(int period) {
		ArrayList klineCache = queryMetasByDate(period);
		if (klineCache != null) {
			int cacheBegin = ((StockComplicate) klineCache.get(0)).tdate;
			lastTradeDate = cacheBegin;
			int dateEnd = Integer.parseInt(currentDate);
			// Stored data still counts as current when its newest date equals today (month type:
			// same month). Otherwise only the days after the newest stored date are fetched.
			if (isSameDate(cacheBegin, dateEnd, period)) {
				klineList = klineCache;
				klineReady = true;
				buildChart();
			} else {
				// Splits the date int by division into year (minus 1900), zero-based month and
				// day, as the Date constructor expects.
				Date previousDay = new Date(cacheBegin / 10000 - 1900,
						cacheBegin / 100 % 100 - 1, cacheBegin % 100);
				StockComplicate.getComplicateKline2(period,
						DataManager.shiftDate(previousDay, 1), dateEnd,
						stockInfo.code, getDataManager());
			}
		} else {
			StockComplicate.getComplicateKline(period, stockInfo.code,
					currentDate, getDataManager());
		}
		ArrayList metaCache = loadMetas(period);
		if (metaCache != null) {
			int cacheBegin = ((StockMeta) metaCache.get(0)).cdate;
			int dateEnd = Integer.parseInt(currentDate);
			if (isSameDate(cacheBegin, dateEnd, period)) {
				// Current meta rows are also checked against DataManager.getLocalStockMeta. When
				// that row is older, the rows from its date up to today are requested.
				int latestDate = DataManager.getInstance(this).getLocalStockMeta(
						stockInfo.code,
						new StringBuilder(String.valueOf(period)).toString()).cdate;
				if (isSameDate(latestDate, dateEnd, period)) {
					metaList = metaCache;
					metaReady = true;
					buildChart();
				} else {
					StockMeta.getStockMeta2(period, latestDate, dateEnd,
							stockInfo.code, getDataManager());
				}
			} else {
				Date previousDay = new Date(cacheBegin / 10000 - 1900,
						cacheBegin / 100 % 100 - 1, cacheBegin % 100);
				StockMeta.getStockMeta2(period,
						DataManager.shiftDate(previousDay, 1), dateEnd,
						stockInfo.code, getDataManager());
			}
		} else {
			StockMeta.getStockMeta(period, stockInfo.code, currentDate,
					getDataManager());
		}
	}

	/**
	 * Loops until the series is in mainSeriesMap, then redraws. Only marker sets 2 and 13 can be
	 * built here, and they are filed under indicatorNames[subMode], so callers set subMode to
	 * series first. Series 10 needs no map entry.
	 */
	private void prepareSeries(int series) {
		while (series != 10
				&& (mainSeriesMap == null || mainSeriesMap
						.get(indicatorNames[series]) == null)) {
			if (series != 2 && series != 13) {
				return;
			}
			// The buy/sell points are built from the kline and meta status
			ArrayList metas = metaList;
			ArrayList klines = klineList;
			boolean built;
			if (metas != null && klines != null) {
				ArrayList showSeries = new ArrayList(2);
				int size = klines.size();
				int metaSize = metas.size();
				int metaOffset = barOffset;
				XYSeries heavyUpSeries = new XYSeries(
						"▲重度向上变盘");
				XYSeries heavyDownSeries = new XYSeries(
						"▼重度向下变盘");
				XYSeries lightUpSeries = new XYSeries(
						"*轻度向上变盘");
				XYSeries lightDownSeries = new XYSeries(
						"*轻度向下变盘");
				showSeries.add(lightUpSeries);
				showSeries.add(lightDownSeries);
				showSeries.add(heavyUpSeries);
				showSeries.add(heavyDownSeries);
				for (int i = 0; i < size; i++) {
					StockComplicate kline = (StockComplicate) klines
							.get(size - 1 - i);
					// Kline i (counted from the oldest) pairs with meta row i - barOffset, counted
					// from the oldest meta, and is skipped when no such row exists.
					if (i >= metaOffset && metaSize - 1 - (i - metaOffset) >= 0) {
						String status = ((StockMeta) metas.get(metaSize - 1
								- (i - metaOffset))).status;
						if (!TextUtils.isEmpty(status)) {
							// Mode 13 maps four status codes to the four marker series. Mode 2
							// uses only the two codes for heavy turns. Only the first matching
							// code in each status counts.
							if (subMode == 13) {
								if (status.contains("s40046")) {
									heavyUpSeries.add(i + 1, kline.low);
								} else if (status.contains("s40047")) {
									heavyDownSeries.add(i + 1, kline.high);
								} else if (status.contains("s40051")) {
									lightDownSeries.add(i + 1, kline.high);
								} else if (status.contains("s40050")) {
									lightUpSeries.add(i + 1, kline.low);
								}
							} else if (status.contains("s40047")) {
								heavyDownSeries.add(i + 1, kline.high);
							} else if (status.contains("s40046")) {
								heavyUpSeries.add(i + 1, kline.low);
							}
						}
					}
				}
				if (mainSeriesMap != null) {
					mainSeriesMap.put(indicatorNames[subMode], showSeries);
					built = true;
				} else {
					built = false;
				}
			} else {
				built = false;
			}
			if (!built) {
				return;
			}
		}
		refreshChart(series);
	}

	/**
	 * Five bars past the last kline, or past the last meta when no klines exist.
	 */
	private int chartXMax() {
		int xMax = 0;
		if (klineList == null && metaList != null) {
			xMax = metaList.size() + 5;
		} else {
			xMax = klineList.size() + 5;
		}
		return xMax;
	}

	/**
	 * Day and week compare whole date ints. Month drops the last two digits first, so two dates in
	 * the same month match.
	 */
	private static boolean isSameDate(int date1, int date2, int type) {
		if (type == 1 || type == 0) {
			return date1 == date2;
		} else {
			return date1 / 100 == date2 / 100;
		}
	}

	/**
	 * Starts the visible window at the newest 100 bars for day and month and 90 for week: 360 day
	 * klines start at 260.
	 */
	private int visibleStartIndex() {
		int start = 0;
		if (klineList != null) {
			int size = klineList.size();
			switch (periodType) {
			case 0:
				if (size > 100) {
					start = size - 100;
				}
				break;
			case 1:
				if (size > 90) {
					start = size - 90;
				}
				break;
			case 2:
				if (size > 100) {
					start = size - 100;
				}
				break;
			default:
				break;
			}
		}
		return start;
	}

	/**
	 * Caps on stored and shown rows per period: 360 days, 208 weeks, 120 months. The intraday
	 * period gets 0.
	 */
	private static int maxCountForPeriod(int period) {
		int count = 0;
		switch (period) {
		case 0:
			count = 360;
			break;
		case 1:
			count = 208;
			break;
		case 2:
			count = 120;
			break;
		default:
			count = 0;
			break;
		}
		return count;
	}

	/**
	 * Runs only while the candle renderer accepts clicks. It re-enables X-only pan and zoom on all
	 * renderers, clears the sub-chart crosshair and resets the candle chart's mIndex.
	 * isChartMoving is cleared in every case.
	 */
	final void resetZoom() {
		CombinedXYChart kAbstractChart = (CombinedXYChart) mainChartView.mChart;
		NewKLineRangeBarChart kLineChart = (NewKLineRangeBarChart) kAbstractChart.mCharts[kAbstractChart.mNewKLineRangeBarChartIndex];
		XYMultipleSeriesRenderer kRender = kLineChart.getRenderer();
		if (kRender.isClickEnabled()) {
			mainRenderer.setPanEnabled(true, false);
			mainRenderer.setZoomEnabled(true, false);
			if (subRenderer != null) {
				subRenderer.setPanEnabled(true, false);
				subRenderer.setZoomEnabled(true, false);
				subDataset.getSeriesAt(subDataset.getSeriesCount() - 1).clear();
				subChartView.repaint();
			}
			kRender.setPanEnabled(true, false);
			kRender.setZoomEnabled(true, false);
			kLineChart.mIndex = -1;
			mainChartView.repaint();
		}
		isChartMoving = false;
	}

	/**
	 * Counterpart of resetZoom: when the candle chart is click- and pan-enabled it turns pan and
	 * zoom off everywhere, and it always sets isChartMoving.
	 */
	static void resetZoomAll(StockConjunctureAct act) {
		CombinedXYChart kAbstractChart = (CombinedXYChart) act.mainChartView.mChart;
		NewKLineRangeBarChart kLineChart = (NewKLineRangeBarChart) kAbstractChart.mCharts[kAbstractChart.mNewKLineRangeBarChartIndex];
		XYMultipleSeriesRenderer kRender = kLineChart.getRenderer();
		if (kRender.isClickEnabled() && kRender.isPanEnabled()) {
			kLineChart.mIndex = -1;
			act.mainRenderer.setPanEnabled(false);
			act.mainRenderer.setZoomEnabled(false);
			if (act.subRenderer != null) {
				act.subRenderer.setPanEnabled(false);
				act.subRenderer.setZoomEnabled(false);
			}
			kRender.setPanEnabled(false);
			kRender.setZoomEnabled(false);
			act.mainChartView.repaint();
		}
		act.isChartMoving = true;
	}

	/**
	 * Asks for the price-alert settings (reply 5307), keyed by the account or the device id when
	 * no one is logged in. Not cacheable, so every call reaches the server.
	 */
	private void requestRealtime() {
		Message rMsg = Message.obtain(null, 5307);
		UserInfo userInfo = UserManager.getInstance(getApplicationContext())
				.getCurrentUser();
		findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
		if (userInfo == null) {
			RequestParams.put("key",
					DeviceInfo.getDeviceId(getApplicationContext()), rMsg);
		} else {
			RequestParams.put("key", userInfo.account, rMsg);
		}
		RequestParams.put("os", "android", rMsg);
		RequestParams.put("code", this.stockInfo.code, rMsg);
		RequestParams.prepare(rMsg);
		RequestParams.setCacheable(rMsg, false);
		dataManager.send(rMsg);
	}

	/**
	 * The quote list is newest-first. Index 0 fills the header, and its close becomes
	 * yesterdayClose, which is drawn as the dashed reference line.
	 */
	private void updateQuoteViews(ArrayList quoteList) {
		StockQuote quote = (StockQuote) quoteList.get(0);
		double closePrice = Double.parseDouble(quote.close);
		yesterdayClose = closePrice;
		priceNowView.setText(quote.price);
		highView.setText(quote.high);
		lowView.setText(quote.low);
		openView.setText(quote.open);

		if (!TextUtils.isEmpty(quote.changeRate)) {
			DecimalFormat df = new DecimalFormat("#.##");
			rateView.setText(new StringBuilder(String.valueOf(df
					.format(Double.parseDouble(quote.changeRate)))).append("%")
					.toString());
		}
		volumeView.setText(quote.volume);
		closeView.setText(quote.close);
		moneyView.setText(quote.amount);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		new StringBuilder(String.valueOf(minute));
		int scale;
		double lowPercent;
		double highPercent;
		if (isGlobal) {
			scale = 1500;
			lowPercent = 0.999;
			highPercent = 1.001;
		} else {
			scale = 250;
			lowPercent = 0.995;
			highPercent = 1.005;
		}
		long startMillis = this.morningStart;
		long afternoonMillis = this.afternoonStart;
		// Builds a fresh line chart when cacheKey equals zeroKey. Otherwise the converted points
		// are added to the existing series 0 and only the y range is updated.
		if (TextUtils.equals(zeroKey, cacheKey)) {
			XYMultipleSeriesDataset ds = new XYMultipleSeriesDataset();
			XYMultipleSeriesRenderer rs = new XYMultipleSeriesRenderer();
			mainDataset = ds;
			mainRenderer = rs;
			rs.setMarginsColor(Color.WHITE);
			rs.setShowAxes(true);
			rs.setAxesColor(Color.BLACK);
			rs.setXLabelsColor(Color.BLACK);
			rs.setYLabelsColor(0, Color.BLACK);
			rs.setLabelsTextSize(15.0F);
			rs.setPointSize(10.0F);
			rs.setShowGrid(true);
			rs.setXLabels(0);
			rs.setYLabelsAlign(Paint.Align.LEFT);
			rs.setXAxisMax((double) scale);
			rs.setXAxisMin(0.0);
			rs.setZoomButtonsVisible(false);
			rs.setZoomEnabled(false, false);
			rs.setSelectableBuffer(100);
			rs.setShowLegend(true);
			rs.setShowLegendSharp(false);
			rs.setLegendHeight(20);
			rs.setLegendTextSize(20.0F);
			DecimalFormat df = new DecimalFormat("#.00");
			if (this.isGlobal) {
				rs.addXTextLabel(0.0, "06:00");
				rs.addXTextLabel(360.0, "12:00");
				rs.addXTextLabel(720.0, "18:00");
				rs.addXTextLabel(1080.0, "24:00");
				rs.addXTextLabel(1439.0, "05:59");
			} else {
				rs.addXTextLabel(0.0, "09:30");
				rs.addXTextLabel(60.0, "10:30");
				rs.addXTextLabel(120.0, "11:30/13:00");
				rs.addXTextLabel(180.0, "14:00");
				rs.addXTextLabel(240.0, "15:00");
			}
			XYSeries series = new XYSeries("");
			int len = quoteList.size();
			for (int i = 0; i < len; i++) {
				StockQuote currentQuote = (StockQuote) quoteList
						.get(len - 1 - i);
				double minutes;
				// x is minutes since the session start. 10:15 maps to 45. Afternoon quotes add
				// 120, so 14:00 maps to 180. Quotes between 11:30 and 13:00 are dropped. On the
				// 24-hour axis, quotes before 06:00 are dropped.
				if (this.isGlobal) {
					if (parseTime(currentQuote.time) < startMillis) {
						continue;
					}
					minutes = (parseTime(currentQuote.time) - startMillis) / 60000.0;
				} else if (parseTime(currentQuote.time) >= this.afternoonStart) {
					// The afternoon session follows the 120 minutes of the morning
					minutes = (parseTime(currentQuote.time) - afternoonMillis) / 60000.0 + 120.0;
				} else {
					if (parseTime(currentQuote.time) > morningEnd) {
						continue;
					}
					minutes = (parseTime(currentQuote.time) - startMillis) / 60000.0;
				}
				series.add(minutes, Double.parseDouble(currentQuote.price));
			}
			int[] margins = new int[4];
			margins[1] = 10;
			margins[2] = 20;
			rs.setMargins(margins);
			// The y range must include yesterday's close and is then padded. A high of 10.2 and a
			// close of 10 give a top of 10.251 and a bottom of 9.95 at ±0.5%.
			double so = series.getMaxY();
			double sp = series.getMinY();
			if (closePrice > so) {
				so = closePrice;
			}
			if (closePrice < sp) {
				sp = closePrice;
			}
			rs.addYTextLabel(so * highPercent, df.format(so * highPercent));
			rs.addYTextLabel(sp * lowPercent, df.format(sp * lowPercent));
			rs.setYAxisMax(so * highPercent);
			rs.setYAxisMin(sp * lowPercent);
			rs.setZoomLimits(new double[] { 0.0, scale, sp * lowPercent, so * highPercent });
			rs.setPanLimits(new double[] { 0.0, scale, lowPercent * sp, highPercent * so });
			XYSeriesRenderer xySR = new XYSeriesRenderer();
			xySR.setColor(Color.BLUE);
			xySR.setPointStyle(PointStyle.POINT);
			xySR.setLineWidth(2.0F);
			ds.addSeries(series);
			rs.addSeriesRenderer(xySR);
			XYSeriesRenderer linesRS = new XYSeriesRenderer();
			linesRS.setDisplayChartValues(true);
			linesRS.setChartValuesTextSize(15F);
			linesRS.setChartValuesSpacing(5F);
			linesRS.setChartValuesTextAlign(Paint.Align.RIGHT);
			linesRS.setColor(Color.BLACK);
			linesRS.setPointStyle(PointStyle.POINT);
			linesRS.setStroke(new BasicStroke(Paint.Cap.ROUND,
					Paint.Join.ROUND, 10.0F, new float[] { 5.0F, 5.0F, 5.0F,
							5.0F }));
			rs.addSeriesRenderer(linesRS);
			XYSeries closeSeries = new XYSeries("昨日收盘价：—");
			closeSeries.add(-10.0, closePrice);
			closeSeries.add(scale, closePrice);
			ds.addSeries(closeSeries);
			mainChartLayout.removeAllViews();
			mainChartView = ChartFactory.getLineChartView(this, ds, rs);
			mainChartView.setClickable(true);
			mainChartLayout.addView(mainChartView,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
			mainChartLayout.setBackgroundDrawable(null);
		} else {
			XYSeries series = mainDataset.getSeriesAt(0);
			int len = quoteList.size();
			for (int i = 0; i < len; i++) {
				StockQuote currentQuote = (StockQuote) quoteList
						.get(len - 1 - i);
				double minutes;
				if (this.isGlobal) {
					if (parseTime(currentQuote.time) < startMillis) {
						continue;
					}
					minutes = (parseTime(currentQuote.time) - startMillis) / 60000.0;
				} else if (parseTime(currentQuote.time) >= this.afternoonStart) {
					minutes = (parseTime(currentQuote.time) - afternoonMillis) / 60000.0 + 120.0;
				} else {
					if (parseTime(currentQuote.time) > morningEnd) {
						continue;
					}
					minutes = (parseTime(currentQuote.time) - startMillis) / 60000.0;
				}
				series.add(minutes, Double.parseDouble(currentQuote.price));
			}
			double so = series.getMaxY();
			double sp = series.getMinY();
			if (closePrice > so) {
				so = closePrice;
			}
			if (closePrice < sp) {
				sp = closePrice;
			}
			mainRenderer.setYAxisMax(so * highPercent);
			mainRenderer.setYAxisMin(sp * lowPercent);
			mainRenderer.setZoomLimits(new double[] { 0.0, scale, sp * lowPercent,
					so * highPercent });
			mainRenderer.setPanLimits(new double[] { 0.0, scale, lowPercent * sp,
					highPercent * so });
		}
		mainChartView.repaint();
		// Adds the level lines after the price line, which can widen the y range again.
		updateLevelLines();
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
	}

	/**
	 * Each value becomes a horizontal line from x = -10 to the end of the session axis. The
	 * stock_green colour marks pressure, and only its first line carries the legend title for
	 * pressure. Any other colour is titled as support.
	 */
	private void addLevelLines(XYMultipleSeriesRenderer mainRS,
			XYMultipleSeriesDataset ds, ArrayList data, int color) {
		if (data != null) {
			int count = 0;
			int firstCount = 0;
			for (Double levelValue : (ArrayList<Double>) data) {
				XYSeries levelLine;
				if (color == getResources().getColor(R.color.stock_green)) {
					if (count == 0) {
						levelLine = new XYSeries("阻力位：—");
					} else {
						levelLine = new XYSeries("");
					}
				} else if (firstCount == 0) {
					levelLine = new XYSeries("支撑位：—");
				} else {
					levelLine = new XYSeries("");
				}
				XYSeriesRenderer levelRS = new XYSeriesRenderer();
				levelRS.setColor(color);
				levelRS.setDisplayChartValues(true);
				levelRS.setChartValuesTextSize(15F);
				levelRS.setChartValuesTextAlign(Paint.Align.RIGHT);
				levelLine.add(-10.0, levelValue.doubleValue());
				if (this.isGlobal) {
					levelLine.add(1442.0, levelValue.doubleValue());
				} else {
					levelLine.add(242.0, levelValue.doubleValue());
				}
				mainRS.addSeriesRenderer(levelRS);
				ds.addSeries(levelLine);
				firstCount++;
				count++;
			}
		}
	}

	/**
	 * Removes every series from slot 2 on, keeping the price line and the close line. It then adds
	 * the first pressure above and the first support below the header price, and pads the y range
	 * to include them.
	 */
	private void updateLevelLines() {
		XYMultipleSeriesRenderer mainRS = mainRenderer;
		XYMultipleSeriesDataset ds = mainDataset;
		if (mainRS != null) {
			double so = ds.getSeriesAt(0).getMaxY();
			double sp = ds.getSeriesAt(0).getMinY();
			if (yesterdayClose > so) {
				so = yesterdayClose;
			}
			if (yesterdayClose < sp) {
				sp = yesterdayClose;
			}
			int count = mainRS.getSeriesRendererCount();
			for (int i = 2; i < count; i++) {
				mainRS.removeSeriesRenderer(mainRS.getSeriesRendererAt(2));
				ds.removeSeries(2);
			}
			String priceNow = priceNowView.getText().toString();
			if (TextUtils.isEmpty(priceNow)) {
				return;
			}
			double value = Double.parseDouble(priceNow);
			// Only the nearest pressure above and support below the current price are drawn
			if (pressurePrices != null && pressurePrices.size() > 0) {
				ArrayList pressureData = new ArrayList();
				for (Double pressureValue : (ArrayList<Double>) pressurePrices) {
					// pressurePrices is sorted ascending, so the first value above the price is
					// the nearest. supportPrices keeps source order, so its first value below the
					// price is taken.
					if (!(pressureValue > value)) {
						continue;
					}
					if (pressureValue > so) {
						so = pressureValue;
					}
					pressureData.add(pressureValue);
					break;
				}
				if (pressureData.size() > 0) {
					addLevelLines(mainRS, ds, pressureData, getResources()
							.getColor(R.color.stock_green));
				} else {
					ToastUtil.show(R.string.pressure_null);
				}
			}
			if (supportPrices != null && supportPrices.size() > 0) {
				ArrayList supportData = new ArrayList();
				for (Double supportValue : (ArrayList<Double>) supportPrices) {
					if (!(supportValue < value)) {
						continue;
					}
					if (supportValue < sp) {
						sp = supportValue;
					}
					supportData.add(supportValue);
					break;
				}
				if (supportData.size() > 0) {
					addLevelLines(mainRS, ds, supportData, getResources()
							.getColor(R.color.stock_red));
				} else {
					ToastUtil.show(R.string.support_null);
				}
			}
			if (this.isGlobal) {
				mainRS.setYAxisMax(so * 1.001);
				mainRS.setYAxisMin(0.999 * sp);
			} else {
				mainRS.setYAxisMax(so * 1.005);
				mainRS.setYAxisMin(0.995 * sp);
			}
			mainChartView.repaint();
		}
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
	}

	/**
	 * Rows with a negative price are skipped. A row whose five weights are all zero or less counts
	 * as pressure, and any positive weight makes it support. Repeated prices are kept once.
	 */
	private void updateSupportPressure(ArrayList data) {
		listSize = data.size();
		hasLoaded = true;
		ArrayList supportList = new ArrayList();
		ArrayList pressureList = new ArrayList();
		if (data != null) {
			for (SupportLevel item : (ArrayList<SupportLevel>) data) {
				if (!(item.price < 0.0)) {
					if (item.thirdWeight <= 0 && item.secondWeight <= 0
							&& item.firstWeight <= 0 && item.fourthWeight <= 0
							&& item.fifthWeight <= 0) {
						if (!pressureList.contains(item.price)) {
							pressureList.add(Double.valueOf(item.price));
						}
						continue;
					}
					if (!supportList.contains(item.price)) {
						supportList.add(Double.valueOf(item.price));
					}
				}
			}
		}
		pressurePrices = pressureList;
		Collections.sort(pressurePrices);
		supportPrices = supportList;
	}

	/**
	 * Day returns today's candle. Week and month load the stored period candle and fall through to
	 * the merge. With no stored candle, or a close below 0.1, today's candle is used as is.
	 */
	private StockComplicate getPeriodQuote(int period) {
		StockComplicate dayQuote = this.dayQuote;
		StockComplicate quote = new StockComplicate();
		switch (period) {
		case 0:
			return dayQuote;
		case 1:
		case 2:
			quote = DataManager.getInstance(this).loadComplicate(period,
					stockInfo.code, currentDate);
		default:
			// Merge today's quote into the stored period kline
			if (dayQuote != null) {
				if (quote == null || quote.close < 0.1) {
					return dayQuote;
				}
				// The merge takes today's close and widens high and low: a stored week of 9.5–11
				// with today at 9.8–11.3 becomes 9.5–11.3. A new date moves tdate and adds today's
				// volume and money once.
				quote.close = dayQuote.close;
				if (quote.high < dayQuote.high) {
					quote.high = dayQuote.high;
				}
				if (quote.low > dayQuote.low) {
					quote.low = dayQuote.low;
				}
				if (quote.tdate != dayQuote.tdate) {
					quote.tdate = dayQuote.tdate;
					quote.cnt += dayQuote.cnt;
					quote.money += dayQuote.money;
				}
			}
			return quote;
		}
	}

	/**
	 * Copies a quote into a candle. Quotes stamped before 06:00 take their date from
	 * DataManager.formatDate of the parsed time. Every numeric field must parse, or
	 * NumberFormatException escapes.
	 */
	private static void setQuoteToContainer(StockQuote quote,
			StockComplicate container) {
		String dateTimeStr = quote.time.trim();
		String quoteDateStr = dateTimeStr.split(" ")[0];
		SimpleDateFormat sdf = new SimpleDateFormat(
				Constants.DATE_FORMATS[14], Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(dateTimeStr));
			if (calendar.get(Calendar.HOUR_OF_DAY) < 6) {
				quoteDateStr = DataManager.formatDate(calendar.getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		container.tdate = Integer.parseInt(quoteDateStr);
		container.high = Double.parseDouble(quote.high);
		container.low = Double.parseDouble(quote.low);
		container.open = Double.parseDouble(quote.open);
		container.close = Double.parseDouble(quote.price);
		container.cnt = Double.parseDouble(quote.volume);
		container.wrange = Double.parseDouble(quote.changeRate);
		container.money = Double.parseDouble(quote.amount);
	}

	/**
	 * Widens high and low and takes the new price as close. With a previous quote, the volume and
	 * money differences are added: cumulative volumes of 1000 then 1500 add 500.
	 */
	private static void expandKlineRight(StockQuote data, StockQuote oldData,
			StockComplicate containedQuote) {
		if (Double.parseDouble(data.high) > containedQuote.high) {
			containedQuote.high = Double.parseDouble(data.high);
		}
		if (Double.parseDouble(data.low) < containedQuote.low) {
			containedQuote.low = Double.parseDouble(data.low);
		}
		containedQuote.close = Double.parseDouble(data.price);
		if (oldData != null) {
			try {
				containedQuote.tdate = Integer.parseInt(data.time
						.split(" ")[0]);
			} catch (Exception e) {
			}
			containedQuote.cnt += Double.parseDouble(data.volume)
					- Double.parseDouble(oldData.volume);
			containedQuote.money += Double.parseDouble(data.amount)
					- Double.parseDouble(oldData.amount);
		}
	}

	private void applyQuote(StockQuote newQuote) {
		StockQuote oldQuote = latestQuote;
		StockComplicate containedQuote = null;
		// Intraday and day modes overwrite the day candle. Week and month seed their candle once,
		// from getPeriodQuote or this quote, and expand it on later quotes. latestQuote changes
		// only on the expand path.
		switch (periodType) {
		case -1:
		case 0:
			containedQuote = dayQuote;
			if (containedQuote == null) {
				containedQuote = new StockComplicate();
				dayQuote = containedQuote;
			}
			setQuoteToContainer(newQuote, containedQuote);
			break;
		case 1:
			containedQuote = weekQuote;
			if (containedQuote == null) {
				containedQuote = getPeriodQuote(1);
				if (containedQuote == null) {
					containedQuote = new StockComplicate();
					setQuoteToContainer(newQuote, containedQuote);
				}
				weekQuote = containedQuote;
				break;
			}
			expandKlineRight(newQuote, oldQuote, containedQuote);
			latestQuote = newQuote;
			break;
		case 2:
			containedQuote = monthQuote;
			if (containedQuote == null) {
				containedQuote = getPeriodQuote(2);
				if (containedQuote == null) {
					containedQuote = new StockComplicate();
					setQuoteToContainer(newQuote, containedQuote);
				}
				monthQuote = containedQuote;
				break;
			}
			expandKlineRight(newQuote, oldQuote, containedQuote);
			latestQuote = newQuote;
			break;
		default:
			break;
		}
		// Treats the last four candle points as one candle and rewrites them at x = count / 4: 404
		// points give x = 101, for close, open, low and high at tiny x steps.
		if (periodType != -1 && appendable && mainDataset != null) {
			// Replace the last candle (four points) with the live quote
			XYSeries candleSeries = mainDataset.getSeriesAt(0);
			if (candleSeries != null) {
				int len = candleSeries.getItemCount();
				if (len >= 4) {
					int index = candleSeries.getItemCount() / 4;
					candleSeries.remove(len - 1);
					candleSeries.remove(len - 2);
					candleSeries.remove(len - 3);
					candleSeries.remove(len - 4);
					candleSeries.add(index, containedQuote.close);
					lastClose = containedQuote.close;
					candleSeries.add(index + 1e-06, containedQuote.open);
					candleSeries.add(index + 2e-06, containedQuote.low);
					candleSeries.add(index + 3e-06, containedQuote.high);
					if (mainChartView != null) {
						mainChartView.repaint();
					}
				}
			}
		}
	}

	/**
	 * Fills the series maps. The cache list gives the MA lines and volume-MA lines, plotted only
	 * where a value is positive, plus volume bars from the klines. Metas give BOLL, xs, MACD, KDJ,
	 * RSI and BIAS. Every x is the row index plus offset plus 1.
	 */
	private void buildChartSeries(ArrayList metas, ArrayList dayData,
			ArrayList klines, int offset) {
		int xOffset = offset + 1;
		if (mainSeriesMap == null) {
			mainSeriesMap = new HashMap();
		}
		if (subSeriesMap == null) {
			subSeriesMap = new HashMap();
		}
		// Day uses the day MA names, and week and month use indexes 15 and 16.
		String[] maNames = (periodType == 0 ? seriesNames[0]
				: seriesNames[periodType + 14]).split(",");
		String[] volumNames = seriesNames[17].split(",");
		if (dayData != null) {
			int dayDataSize = dayData.size();
			ArrayList maSeriesList = new ArrayList(maNames.length);
			for (int j = 0; j < maNames.length; j++) {
				maSeriesList.add(new XYSeries(maNames[j]));
			}
			ArrayList brrSeriesList = new ArrayList(volumNames.length);
			VolumRangeCategory brrSeries = new VolumRangeCategory(
					volumNames[0]);
			XYSeries vMa5Series = new XYSeries(volumNames[1]);
			XYSeries vMa10Series = new XYSeries(volumNames[2]);
			XYSeries vMa20Series = new XYSeries(volumNames[3]);
			for (int i = 0; i < dayDataSize; i++) {
				MetaData currentData = (MetaData) dayData.get(i);
				if (periodType == 0) {
					if (currentData.dayMa5 > 0.0) {
						((XYSeries) maSeriesList.get(0)).add(i + xOffset,
								currentData.dayMa5);
					}
					if (currentData.dayMa10 > 0.0) {
						((XYSeries) maSeriesList.get(1)).add(i + xOffset,
								currentData.dayMa10);
					}
					if (currentData.dayMa20 > 0.0) {
						((XYSeries) maSeriesList.get(2)).add(i + xOffset,
								currentData.dayMa20);
					}
					if (currentData.dayMa60 > 0.0) {
						((XYSeries) maSeriesList.get(3)).add(i + xOffset,
								currentData.dayMa60);
					}
					if (currentData.dayMa120 > 0.0) {
						((XYSeries) maSeriesList.get(4)).add(i + xOffset,
								currentData.dayMa120);
					}
					if (currentData.dayMa240 > 0.0) {
						((XYSeries) maSeriesList.get(5)).add(i + xOffset,
								currentData.dayMa240);
					}
					if (currentData.dayVolumeMa5 > 0.0) {
						vMa5Series.add(i + xOffset, currentData.dayVolumeMa5);
					}
					if (currentData.dayVolumeMa10 > 0.0) {
						vMa10Series.add(i + xOffset, currentData.dayVolumeMa10);
					}
					if (currentData.dayVolumeMa20 > 0.0) {
						vMa20Series.add(i + xOffset, currentData.dayVolumeMa20);
					}
				} else if (periodType == 1) {
					if (currentData.weekMa5 > 0.0) {
						((XYSeries) maSeriesList.get(0)).add(i + xOffset,
								currentData.weekMa5);
					}
					if (currentData.weekMa10 > 0.0) {
						((XYSeries) maSeriesList.get(1)).add(i + xOffset,
								currentData.weekMa10);
					}
					if (currentData.weekMa20 > 0.0) {
						((XYSeries) maSeriesList.get(2)).add(i + xOffset,
								currentData.weekMa20);
					}
					if (currentData.weekMa60 > 0.0) {
						((XYSeries) maSeriesList.get(3)).add(i + xOffset,
								currentData.weekMa60);
					}
					if (currentData.weekMa120 > 0.0) {
						((XYSeries) maSeriesList.get(4)).add(i + xOffset,
								currentData.weekMa120);
					}
					if (currentData.weekVolumeMa5 > 0.0) {
						vMa5Series.add(i + xOffset, currentData.weekVolumeMa5);
					}
					if (currentData.weekVolumeMa10 > 0.0) {
						vMa10Series.add(i + xOffset, currentData.weekVolumeMa10);
					}
					if (currentData.weekVolumeMa20 > 0.0) {
						vMa20Series.add(i + xOffset, currentData.weekVolumeMa20);
					}
				} else if (periodType == 2) {
					if (currentData.monthMa5 > 0.0) {
						((XYSeries) maSeriesList.get(0)).add(i + xOffset,
								currentData.monthMa5);
					}
					if (currentData.monthMa10 > 0.0) {
						((XYSeries) maSeriesList.get(1)).add(i + xOffset,
								currentData.monthMa10);
					}
					if (currentData.monthMa20 > 0.0) {
						((XYSeries) maSeriesList.get(2)).add(i + xOffset,
								currentData.monthMa20);
					}
					if (currentData.monthMa60 > 0.0) {
						((XYSeries) maSeriesList.get(3)).add(i + xOffset,
								currentData.monthMa60);
					}
					if (currentData.monthVolumeMa5 > 0.0) {
						vMa5Series.add(i + xOffset, currentData.monthVolumeMa5);
					}
					if (currentData.monthVolumeMa10 > 0.0) {
						vMa10Series.add(i + xOffset, currentData.monthVolumeMa10);
					}
					if (currentData.monthVolumeMa20 > 0.0) {
						vMa20Series.add(i + xOffset, currentData.monthVolumeMa20);
					}
				}
			}
			// Volume bars are built oldest first. ktype 1 pairs the volume with volume - 1, -1
			// with volume + 1, and anything else with the volume itself.
			for (int i = 0; i < klines.size(); i++) {
				StockComplicate currentQuote = (StockComplicate) klines
						.get(klines.size() - i - 1);
				if (currentQuote.ktype == 1) {
					brrSeries.add(currentQuote.cnt, currentQuote.cnt - 1.0);
				} else if (currentQuote.ktype == -1) {
					brrSeries.add(currentQuote.cnt, currentQuote.cnt + 1.0);
				} else {
					brrSeries.add(currentQuote.cnt, currentQuote.cnt);
				}
			}
			brrSeriesList.add(brrSeries.toXYSeries(xOffset));
			brrSeriesList.add(vMa5Series);
			brrSeriesList.add(vMa10Series);
			brrSeriesList.add(vMa20Series);

			mainSeriesMap.put(indicatorNames[0], maSeriesList);
			subSeriesMap.put(indicatorNames[17], brrSeriesList);
		}

		if (metas != null) {
			int metaSize = metas.size();
			String[] namesArray1 = seriesNames[1].split(",");
			ArrayList bldSeriesList = new ArrayList(namesArray1.length);
			for (int k = 0; k < namesArray1.length; k++) {
				bldSeriesList.add(new XYSeries(namesArray1[k]));
			}
			for (int i = 0; i < metaSize; i++) {
				StockMeta meta = (StockMeta) metas.get(metaSize - 1 - i);
				((XYSeries) bldSeriesList.get(0)).add(i + xOffset,
						meta.v10009);
				((XYSeries) bldSeriesList.get(1)).add(i + xOffset,
						meta.v10007);
				((XYSeries) bldSeriesList.get(2)).add(i + xOffset,
						meta.v10008);
			}
			mainSeriesMap.put(indicatorNames[1], bldSeriesList);

			String[] namesArray3 = seriesNames[3].split(",");
			ArrayList xsSeriesList = new ArrayList(namesArray3.length);
			for (int k = 0; k < namesArray3.length; k++) {
				xsSeriesList.add(new XYSeries(namesArray3[k]));
			}
			for (int i = 0; i < metaSize; i++) {
				StockMeta meta = (StockMeta) metas.get(metaSize - 1 - i);
				((XYSeries) xsSeriesList.get(0)).add(i + xOffset,
						meta.v10082);
				((XYSeries) xsSeriesList.get(1)).add(i + xOffset,
						meta.v10080);
				((XYSeries) xsSeriesList.get(2)).add(i + xOffset,
						meta.v10081);
				((XYSeries) xsSeriesList.get(3)).add(i + xOffset,
						meta.v10083);
			}
			mainSeriesMap.put(indicatorNames[3], xsSeriesList);

			String[] nameArray4 = seriesNames[4].split(",");
			ArrayList macdSeriesList = new ArrayList(nameArray4.length);
			MACDCategorySeries macdBarSeries = new MACDCategorySeries(
					nameArray4[0]);
			XYSeries difSeries = new XYSeries(nameArray4[1]);
			XYSeries deaSeries = new XYSeries(nameArray4[2]);
			for (int i = 0; i < metaSize; i++) {
				StockMeta meta = (StockMeta) metas.get(metaSize - 1 - i);
				macdBarSeries.add(meta.v10202);
				difSeries.add(i + xOffset, meta.v10200);
				deaSeries.add(i + xOffset, meta.v10201);
			}
			macdSeriesList.add(macdBarSeries.toXYSeries(xOffset));
			macdSeriesList.add(difSeries);
			macdSeriesList.add(deaSeries);
			subSeriesMap.put(indicatorNames[4], macdSeriesList);

			String[] arrayJ = seriesNames[5].split(",");
			ArrayList jSeriesList = new ArrayList(arrayJ.length);
			for (int t = 0; t < arrayJ.length; t++) {
				jSeriesList.add(new XYSeries(arrayJ[t]));
			}
			// The motion line holds the same values as K. It is kept in volumeSeries because
			// buildStoreLine needs it.
			XYSeries motionSeries = volumeSeries = new XYSeries("运动线");
			for (int i = 0; i < metaSize; i++) {
				StockMeta meta = (StockMeta) metas.get(metaSize - 1 - i);
				motionSeries.add(i + xOffset, meta.v10203);
				((XYSeries) jSeriesList.get(0)).add(i + xOffset,
						meta.v10203);
				((XYSeries) jSeriesList.get(1)).add(i + xOffset,
						meta.v10204);
				((XYSeries) jSeriesList.get(2)).add(i + xOffset,
						meta.v10205);
			}
			subSeriesMap.put(indicatorNames[5], jSeriesList);

			String[] array6 = seriesNames[6].split(",");
			ArrayList rsiSeriesList = new ArrayList(array6.length);
			for (int t = 0; t < array6.length; t++) {
				rsiSeriesList.add(new XYSeries(array6[t]));
			}
			for (int i = 0; i < metaSize; i++) {
				StockMeta meta = (StockMeta) metas.get(metaSize - 1 - i);
				((XYSeries) rsiSeriesList.get(0)).add(i + xOffset,
						meta.v10206);
				((XYSeries) rsiSeriesList.get(1)).add(i + xOffset,
						meta.v10207);
				((XYSeries) rsiSeriesList.get(2)).add(i + xOffset,
						meta.v10208);
			}
			subSeriesMap.put(indicatorNames[6], rsiSeriesList);

			String[] array7 = seriesNames[7].split(",");
			ArrayList biasSeriesList = new ArrayList(array7.length);
			for (int t = 0; t < array7.length; t++) {
				biasSeriesList.add(new XYSeries(array7[t]));
			}
			for (int i = 0; i < metaSize; i++) {
				StockMeta meta = (StockMeta) metas.get(metaSize - 1 - i);
				((XYSeries) biasSeriesList.get(0)).add(i + xOffset,
						meta.v10209);
				((XYSeries) biasSeriesList.get(1)).add(i + xOffset,
						meta.v10210);
				((XYSeries) biasSeriesList.get(2)).add(i + xOffset,
						meta.v10211);
			}
			subSeriesMap.put(indicatorNames[7], biasSeriesList);
			// Store lines already fetched for this period are reattached, so no new 5176 request
			// is needed.
			if (storeLineCache.get(periodType) != null) {
				subSeriesMap.put(indicatorNames[12],
						(ArrayList) storeLineCache.get(periodType));
				findViewById(R.id.progressbar).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds five horizontal lines from the y5, y5, y1, y3 and y3 values of the reply. Each line
	 * has points every 5 x up to the kline count plus one more 5 beyond: 120 klines give x = 0, 5,
	 * …, 120 and 126. The motion line follows at index 5, and a single point at its last value at
	 * index 6.
	 */
	private void buildStoreLine(HashMap data) {
		if (subSeriesMap != null) {
			ArrayList stkList = new ArrayList();
			subSeriesMap.put(indicatorNames[12], stkList);
			storeLineCache.put(periodType, stkList);
			String[] yNames = { "y5", "y5", "y1", "y3", "y3" };
			String[] seriesLabels = { "二档减仓线", "", "多空线", "", "二档建仓线" };
			int count = klineList.size() + 1;
			for (int i = 0; i < 5; i++) {
				XYSeries levelLine = new XYSeries(
						seriesLabels[i]);
				double valueY = Double.parseDouble((String) data.get(yNames[i]));
				for (int j = 0; j < count; j += 5) {
					levelLine.add(j, valueY);
				}
				levelLine.add(count + 5, valueY);
				stkList.add(levelLine);
			}
			XYSeries motionSeries = this.volumeSeries;
			stkList.add(5, motionSeries);
			XYSeries microBallSeries = new XYSeries(
					"动力球");
			microBallSeries.add(motionSeries.getX(motionSeries.getItemCount() - 1),
					motionSeries.getY(motionSeries.getItemCount() - 1));
			stkList.add(6, microBallSeries);
			// Redraws only when the spinner is on its third entry or no oscillator tab is checked,
			// so an oscillator the user picked stays on screen.
			if (chartSpinner.getSelectedItemPosition() == 2
					|| !macdTab.isChecked() && !kdjTab.isChecked()
					&& !rsiTab.isChecked() && !biasTab.isChecked()) {
				refreshSubChart(12);
			}
			findViewById(R.id.progressbar).setVisibility(View.GONE);
		}
	}

	/**
	 * Writes "name=value" into the legend titles for the bar at index, reading the public
	 * StockMeta field named in seriesFieldNames by reflection. An index outside the meta range
	 * strips the old values. Any reflection failure is printed and skipped.
	 */
	private void updateChessLabels(int index) {
		ArrayList metas = metaList;
		if (metas != null) {
			ArrayList mainSeries = (ArrayList) subSeriesMap
					.get(indicatorNames[mainMode]);
			ArrayList subSeries;
			if (subMode != 10 && subMode != 20) {
				subSeries = (ArrayList) mainSeriesMap.get(indicatorNames[subMode]);
			} else {
				subSeries = null;
			}
			int metaSize = metas.size();
			if (mainSeries != null) {
				if (index < barOffset || metaSize - 1 < index - barOffset) {
					for (XYSeries series : (ArrayList<XYSeries>) mainSeries) {
						series.setTitle(series.getTitle().split("=")[0]);
					}
					if (subMode != 2 && subMode != 10 && subMode != 13
							&& subSeries != null) {
						for (XYSeries series : (ArrayList<XYSeries>) subSeries) {
							series.setTitle(series.getTitle().split("=")[0]);
						}
					}
					return;
				}
				String[] nameArray = seriesNames[mainMode].split(",");
				ArrayList list = new ArrayList(Arrays.asList(nameArray));
				String[] valueArray = seriesFieldNames[mainMode].split(",");
				// Bar index minus barOffset gives the meta row counted from the oldest. Metas are
				// newest-first, so the row is read from the end.
				int metaIndex = index - barOffset;
				metaSize--;
				StockMeta meta = (StockMeta) metas.get(metaSize - metaIndex);
				Class metaClass = meta.getClass();
				DecimalFormat df = new DecimalFormat("#.###");
				try {
					if (mainMode != 12) {
						for (XYSeries currentSeries : (ArrayList<XYSeries>) mainSeries) {
							String labelName = currentSeries.getTitle().split("=")[0];
							String fieldName = valueArray[list.indexOf(labelName)].trim();
							if (!TextUtils.isEmpty(fieldName)) {
								currentSeries.setTitle(labelName + "="
										+ df.format(metaClass.getField(fieldName)
												.getDouble(meta)));
							}
						}
					}
					if (subMode != 2 && subMode != 10 && subMode != 13) {
						// The MA overlay on week or month charts uses the names at periodType +
						// 14.
						int subNameIndex = subMode == 0 && periodType > 0 ? periodType + 14 : subMode;
						String[] subNameArray = seriesNames[subNameIndex].split(",");
						ArrayList subList = new ArrayList(Arrays.asList(subNameArray));
						String[] subValueArray = seriesFieldNames[subNameIndex].split(",");
						for (XYSeries currentSeries : (ArrayList<XYSeries>) subSeries) {
							String labelName = currentSeries.getTitle().split("=")[0];
							int seriesIndex = subList.indexOf(labelName);
							currentSeries.setTitle(labelName
									+ "="
									+ df.format(metaClass.getField(
											subValueArray[seriesIndex])
											.getDouble(meta)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// An empty or missing list shows the add button.
		case 2033: {
			ArrayList items = (ArrayList) message.obj;
			if (items != null && items.size() > 0) {
				updateAddButton(items);
				break;
			}
			addButton.setVisibility(View.VISIBLE);
			break;
		}
		case 5149: {
			ResponseData response = (ResponseData) message.obj;
			if (response != null && TextUtils.equals(response.code, "200")) {
				ArrayList levels = (ArrayList) response.data;
				// An empty server list falls back to the stored levels. Replies of type 1 or 2 are
				// only cached. Others mark today in INIT_DATA and redraw the level lines while the
				// real-time chart is shown.
				if (levels == null || levels.size() == 0) {
					levels = DataManager.getInstance(this).getSupportLevels(
							stockInfo.code);
				}
				if (levels != null && levels.size() != 0) {
					if (RequestParams.getInt("type", message) != 1
							&& RequestParams.getInt("type", message) != 2) {
						getSharedPreferences("INIT_DATA", MODE_PRIVATE).edit()
								.putInt(stockInfo.code,
										Integer.parseInt(currentDate)).commit();
						updateSupportPressure(levels);
						if (periodType == -1) {
							updateLevelLines();
						}
						break;
					}
					periodSupportCache.put(RequestParams.getInt("type", message),
							levels);
					break;
				}
				hasLoaded = true;
				break;
			}
			hasLoaded = true;
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		}
		case 5158: {
			ResponseData response = (ResponseData) message.obj;
			if (response != null && TextUtils.equals(response.code, "200")
					&& response.data != null) {
				ArrayList quotes = (ArrayList) response.data;
				SimpleDateFormat format = new SimpleDateFormat(
						Constants.DATE_FORMATS[14], Locale.CHINA);
				// On period charts a quote only updates the live candle. On the intraday chart it
				// also sets the session bounds once and redraws the line chart.
				if (periodType != -1) {
					if (quotes.size() > 0) {
						StockQuote quote = (StockQuote) quotes.get(0);
						latestRealtime = quote;
						lastUpdateTime = format.format(new Date(parseTime(quote.time) + 1000L));
						applyQuote(quote);
					}
				} else if (quotes.size() > 0) {
					latestRealtime = (StockQuote) quotes.get(0);
					if (morningStart == 0L) {
						// Work out the trading session bounds from the first quote
						StockQuote quote = (StockQuote) quotes.get(0);
						String time = quote.time;
						String day = quote.time.split(" ")[0];
						// On the 24-hour axis the session starts at 06:00 on the quote's day if
						// the quote is later and on a weekday, and otherwise at 06:00 the day
						// before.
						if (isGlobal) {
							try {
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(new SimpleDateFormat(
										Constants.DATE_FORMATS[14], Locale.CHINA)
										.parse(time));
								int weekend = calendar.get(Calendar.DAY_OF_WEEK) != 7
										&& calendar.get(Calendar.DAY_OF_WEEK) != 1 ? 0 : 1;
								if (parseTime(time) > parseTime(day + " 06:00:00")
										&& weekend == 0) {
									morningStart = parseTime(day + " 06:00:00");
								} else {
									String previousDay = DataManager.formatDaysBefore(
											new SimpleDateFormat(
													Constants.DATE_FORMATS[9],
													Locale.CHINA).parse(time), 1);
									morningStart = parseTime(previousDay.split(" ")[0]
											+ " 06:00:00");
								}
							} catch (ParseException e) {
							}
						} else {
							morningStart = parseTime(day + " 09:30:00");
							morningEnd = parseTime(day + " 11:30:00");
							afternoonStart = parseTime(day + " 13:00:00");
							afternoonEnd = parseTime(day + " 15:00:00");
						}
					}
					updateQuoteViews(quotes);
					realtimeFirst = false;
					// Queues message 0 five minutes ahead. onDestroy removes this message.
					uiHandler.sendEmptyMessageDelayed(0, 300000L);
					applyQuote((StockQuote) quotes.get(0));
					lastUpdateTime = format.format(new Date(parseTime(((StockQuote) quotes
							.get(0)).time) + 1000L));
				} else {
					ToastUtil.show(R.string.realtime_data_null);
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}
			} else {
				if (realtimeFirst) {
					ToastUtil.show(R.string.realtime_data_null);
				}
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			}
			// Cleared on every reply, so switchPeriod accepts period tabs from now on.
			firstLoad = false;
			break;
		}
		case 5163:
			// Replaces the whole kline list. An empty reply sets klineReady and stops without
			// building. A failed reply still calls buildChart, which waits while klineList is
			// null.
			if (message.arg1 == periodType) {
				klineReady = true;
				ResponseData response = (ResponseData) message.obj;
				if (response != null && TextUtils.equals(response.code, "200")
						&& response.data != null) {
					ArrayList klines = (ArrayList) response.data;
					if (klines == null || klines.size() == 0) {
						ToastUtil.show(R.string.stock_kline_null);
						break;
					}
					klineList = klines;
				} else {
					ToastUtil.show(R.string.stock_kline_null);
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}
				buildChart();
			}
			break;
		case 5164:
			// Adds only fetched klines newer than the newest stored one to the front, oldest
			// first, so the list stays newest-first. The cap then drops the oldest rows.
			if (message.arg1 == periodType) {
				klineReady = true;
				ResponseData response = (ResponseData) message.obj;
				if (response != null && TextUtils.equals(response.code, "200")) {
					ArrayList newKlines = (ArrayList) response.data;
					ArrayList klines = queryMetasByDate(periodType);
					if (klines != null) {
						// Put the newer klines in front of the cached ones
						StockComplicate latest = (StockComplicate) klines.get(0);
						if (newKlines != null && newKlines.size() > 0) {
							int size = newKlines.size();
							for (int i = 0; i < size; i++) {
								StockComplicate item = (StockComplicate) newKlines
										.get(size - 1 - i);
								if (latest.tdate < item.tdate) {
									klines.add(0, item);
									latest = item;
								}
							}
							if (klines.size() > maxCountForPeriod(periodType)) {
								klines = new ArrayList(klines.subList(0,
										maxCountForPeriod(periodType)));
							}
						}
						klineList = klines;
					} else {
						ToastUtil.show(R.string.stock_kline_null);
						findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					}
				} else {
					ToastUtil.show(R.string.stock_kline_null);
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}
				buildChart();
			}
			break;
		case 5165:
			if (message.arg1 == periodType) {
				metaReady = true;
				ResponseData response = (ResponseData) message.obj;
				if (response != null && TextUtils.equals(response.code, "200")
						&& response.data != null) {
					ArrayList metas = (ArrayList) response.data;
					if (metas == null || metas.size() == 0) {
						ToastUtil.show(R.string.stock_meta_null);
						break;
					}
					metaList = metas;
				} else {
					ToastUtil.show(R.string.stock_meta_null);
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}
				buildChart();
			}
			break;
		case 5166:
			if (message.arg1 == periodType) {
				// Like the kline merge, but a fetched row with a known date also refreshes that
				// row's status.
				metaReady = true;
				ResponseData response = (ResponseData) message.obj;
				if (response != null && TextUtils.equals(response.code, "200")) {
					ArrayList newMetas = (ArrayList) response.data;
					ArrayList metas = loadMetas(periodType);
					if (metas != null) {
						// Add the newer metas and refresh the status of known dates
						StockMeta latest = (StockMeta) metas.get(0);
						if (newMetas != null && newMetas.size() > 0) {
							int size = newMetas.size();
							for (int i = 0; i < size; i++) {
								StockMeta item = (StockMeta) newMetas.get(size - 1 - i);
								if (latest.cdate >= item.cdate) {
									for (int j = 0; j < metas.size(); j++) {
										if (((StockMeta) metas.get(j)).cdate == item.cdate) {
											((StockMeta) metas.get(j)).status = item.status;
											break;
										}
									}
								} else {
									metas.add(0, item);
									latest = item;
								}
							}
							if (metas.size() > maxCountForPeriod(periodType)) {
								metas = new ArrayList(metas.subList(0,
										maxCountForPeriod(periodType)));
							}
						}
						metaList = metas;
					} else {
						ToastUtil.show(R.string.stock_meta_null);
						findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					}
				} else {
					ToastUtil.show(R.string.stock_meta_null);
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}
				buildChart();
			}
			break;
		case 5176:
			if (message.arg1 == periodType) {
				ResponseData response = (ResponseData) message.obj;
				if (response != null && TextUtils.equals(response.code, "200")) {
					// A missing map hides the sub chart and shows a toast.
					HashMap lines = (HashMap) response.data;
					if (lines != null) {
						buildStoreLine(lines);
						break;
					}
					subChartLayout.setVisibility(View.INVISIBLE);
					ToastUtil.show(R.string.stock_store_line_null);
					findViewById(R.id.progressbar).setVisibility(View.GONE);
					break;
				}
				ToastUtil.show(R.string.stock_store_line_null);
				findViewById(R.id.progressbar).setVisibility(View.GONE);
			}
			break;
		case 5203: {
			ResponseData response = (ResponseData) message.obj;
			if (response != null && TextUtils.equals(response.code, "200")
					&& response.data != null) {
				ArrayList list = (ArrayList) response.data;
				// Stores the list per dtype, and switches periodData only when it matches the
				// current period.
				int dtype = RequestParams.getInt("dtype", message);
				if (dtype == 0) {
					dayData = list;
					if (periodType == 0) {
						periodData = dayData;
					}
				} else if (dtype == 1) {
					weekData = list;
					if (periodType == 1) {
						periodData = weekData;
					}
				} else if (dtype == 2) {
					monthData = list;
					if (periodType == 2) {
						periodData = monthData;
					}
				}
				findViewById(R.id.ll_right_progressbar).setVisibility(View.GONE);
			} else {
				ToastUtil.show(R.string.stock_meta_null);
				findViewById(R.id.ll_right_progressbar).setVisibility(View.GONE);
			}
			break;
		}
		case 5209: {
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			ResponseData response = (ResponseData) message.obj;
			if (response != null && TextUtils.equals(response.code, "200")
					&& response.data != null) {
				// Opens a list dialog whose item clicks and close button are handled by separate
				// listener classes.
				ArrayList list = (ArrayList) response.data;
				if (list.size() > 0) {
					AlertDialog dialog = new AlertDialog.Builder(this).create();
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.act_strategy_assess);
					window.findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					((TextView) window.findViewById(R.id.item_alert_dialog_view_title))
							.setText("指标列表");
					window.findViewById(R.id.item_alert_dialog_view_close)
							.setOnClickListener(new IndicatorListCloseListener(this, dialog));
					IndicatorListAdapter adapter = new IndicatorListAdapter(this, list);
					((ListView) window.findViewById(android.R.id.list)).setAdapter(adapter);
					((ListView) window.findViewById(android.R.id.list))
							.setOnItemClickListener(new IndicatorItemClickListener(this));
					break;
				}
				ToastUtil.show(R.string.data_null);
				break;
			}
			ToastUtil.show(R.string.network_error);
			break;
		}
		case 5273: {
			ResponseData response = (ResponseData) message.obj;
			if (response != null && TextUtils.equals(response.code, "200")
					&& response.data != null) {
				ArrayList items = (ArrayList) response.data;
				if (items.size() > 0) {
					updateAddButton(items);
					break;
				}
				addButton.setVisibility(View.VISIBLE);
				break;
			}
			addButton.setVisibility(View.VISIBLE);
			break;
		}
		case 5295: {
			ResponseData response = (ResponseData) message.obj;
			if (response != null && TextUtils.equals(response.code, "200")) {
				// Fills the per-period cache. The chart rebuilds only when the reply's arg1
				// matches the current period.
				ArrayList list = (ArrayList) response.data;
				int dtype = RequestParams.getInt("dtype", message);
				if (dtype == 0) {
					dayCache = list;
					if (periodType == 0) {
						currentCache = dayCache;
					}
				} else if (dtype == 1) {
					weekCache = list;
					if (periodType == 1) {
						currentCache = weekCache;
					}
				} else if (dtype == 2) {
					monthCache = list;
					if (periodType == 2) {
						currentCache = monthCache;
					}
				}
			} else {
				ToastUtil.show(R.string.stock_meta_null);
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			}
			if (message.arg1 == periodType) {
				buildChart();
			}
			break;
		}
		case 5302: {
			ResponseData response = (ResponseData) message.obj;
			if (response != null && TextUtils.equals(response.code, "200")) {
				String result = (String) response.data;
				if (result != null && "0".equals(result) && notifySaving) {
					ToastUtil.show("设置成功");
				}
				break;
			}
			ToastUtil.show(R.string.network_error);
			break;
		}
		case 5307: {
			ResponseData response = (ResponseData) message.obj;
			if (response != null && TextUtils.equals(response.code, "200")
					&& response.data != null) {
				// Settings present means the alert is on. notifyLoaded is set either way, so the
				// next tap on the box opens the dialog.
				priceAlert = (PushSettings) response.data;
				priceNotifyBox.setChecked(true);
				notifyEnabled = true;
			} else {
				notifyEnabled = false;
			}
			notifyLoaded = true;
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		}
		default:
			super.handleMessage(message);
			break;
		}
	}

	/**
	 * Shows an indicator's title and text in a dialog, with the third text view hidden.
	 */
	protected final void showIndicatorInfo(IndicatorInfo info) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.item_alert_dialog_ask_message_view);
		TextView textView = (TextView) window.findViewById(R.id.text);
		TextView textView2 = (TextView) window.findViewById(R.id.text2);
		TextView textView3 = (TextView) window.findViewById(R.id.text3);
		((TextView) window.findViewById(R.id.item_alert_dialog_view_title))
				.setText("指标说明");
		textView.setText(info.title);
		textView2.setText(info.content);
		textView3.setVisibility(View.GONE);
		window.findViewById(R.id.item_alert_dialog_view_close)
				.setOnClickListener(new IndicatorInfoCloseListener(this, dialog));
	}

	@Override
	public final boolean onGraphicalViewTouched(MotionEvent event) {
		// Relays each touch to both charts so they pan and zoom together. Touches are ignored
		// while the store-line spinner shows. Returns false.
		if (mainChartView != null && subChartView != null
				&& !findViewById(R.id.progressbar).isShown()) {
			mainChartView.dealTouchEvent(event);
			crossX = (int) mainRenderer.getXAxisMin();
			crossY = (int) mainRenderer.getXAxisMax();
			if (subChartLayout.isShown()) {
				subChartView.dealTouchEvent(event);
			}
		}
		return false;
	}

	@Override
	public final void handleError(Message message) {
		switch (message.what) {
		case 5149:
		case 5163:
		case 5164:
		case 5165:
		case 5166:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		case 5158:
			// Clears firstLoad on a failed quote request too, so the period tabs still work.
			lastRequest = -1;
			firstLoad = false;
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		case 5176:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleError(message);
			break;
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// Repeats the orientation layout from onCreate for the current period. Landscape hides the
		// controls, sub tabs and sub chart.
		switch (newConfig.orientation) {
		case 1:
			if (periodType == -1) {
				priceDetailTable.setVisibility(View.VISIBLE);
				if (!isIndex) {
					priceNotifyBox.setVisibility(View.VISIBLE);
				}
				addButton.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.ll_sub_tab).setVisibility(View.VISIBLE);
				findViewById(R.id.fl_sub_chart).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_chart_control).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.ll_sub_tab).setVisibility(View.VISIBLE);
			break;
		case 2:
			findViewById(R.id.cb_price_image).setVisibility(View.GONE);
			if (periodType == -1) {
				priceNotifyBox.setVisibility(View.GONE);
				priceDetailTable.setVisibility(View.GONE);
				addButton.setVisibility(View.INVISIBLE);
			}
			if (priceNotifyBox.isShown()) {
				priceNotifyBox.setVisibility(View.GONE);
			}
			findViewById(R.id.ll_sub_tab).setVisibility(View.GONE);
			findViewById(R.id.fl_sub_chart).setVisibility(View.GONE);
			findViewById(R.id.rl_chart_control).setVisibility(View.GONE);
			break;
		default:
			break;
		}
		super.onConfigurationChanged(newConfig);
		dismissPopup();
		// Rebuilding with an existing renderer skips the view creation and only refreshes the
		// series and sub chart.
		if (mainChartView != null) {
			buildChart();
		}
	}

	@Override
	protected final void onResume() {
		if (mainChartView != null) {
			mainChartView.repaint();
		}
		if (subChartView != null) {
			subChartView.repaint();
		}
		if (priceNotifyBox != null) {
			if (notifyEnabled)
				priceNotifyBox.setChecked(true);
			else
				priceNotifyBox.setChecked(false);
		}
		// Recomputed on every resume, so requests after midnight use the new date.
		currentDate = new SimpleDateFormat(Constants.DATE_FORMATS[9],
				Locale.CHINA).format(new Date(System.currentTimeMillis()));
		super.onResume();
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Keeps boxes unchecked until the levels have loaded. A checked box then unchecks the
		// CheckBox stored as its tag, so a pair never shows both ticked.
		if (!hasLoaded) {
			buttonView.setChecked(false);
		} else if (isChecked) {
			CheckBox checkbox = (CheckBox) buttonView.getTag();
			if (checkbox != null) {
				checkbox.setChecked(false);
			}
		}
	}

	/**
	 * index counts from the oldest kline. Past the stored klines it returns the live candle for
	 * the period, with wrange set to the percent change: a close of 10.5 on a yclose of 10 gives
	 * 5.0. Intraday mode returns null.
	 */
	final StockComplicate getComplicate(int index) {
		StockComplicate complicate = null;
		if (klineList.size() - 1 >= index) {
			complicate = (StockComplicate) klineList.get(klineList.size() - 1 - index);
		} else {
			switch (periodType) {
			case 0:
				complicate = dayQuote;
				break;
			case 1:
				complicate = weekQuote;
				break;
			case 2:
				complicate = monthQuote;
				break;
			default:
				break;
			}
			if (complicate != null && complicate.yclose != 0.0) {
				complicate.wrange = (complicate.close - complicate.yclose) * 100.0
						/ complicate.yclose;
			}
		}
		return complicate;
	}
}
