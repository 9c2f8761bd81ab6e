/*
 * Shows a quote and a price chart for one stock item and lets the user store a price alert for it.
 * onCreate resolves the item from the intent, splits its extra string into a quote URL and four
 * chart URLs (or builds fallback URLs from the code), wires up the views, restores any saved alert
 * from HistoryStore, and sends the first quote request. The reply arrives in handleMessage or
 * handleError under code 1011; both call loadChart for the range held in rangeIndex. Range buttons
 * reload only the chart, refresh repeats the quote request, and the setting button toggles an edit
 * panel whose closing press saves a PriceAlert.
 */
package com.wellato.android.yocai.cj;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.control.StockService;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.PriceAlert;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.ImageBrowse;
import com.wellato.android.yocai.ui.image.ImageCallback;
import com.wellato.android.yocai.ui.image.ImageLoader;
import com.wellato.android.yocai.ui.common.ImageLoader3;

/**
 * 股票走势图
 */
public final class CStockAct extends AbsListHome implements
		View.OnClickListener, MessageListener {
	/**
	 * Latest parsed quote, replaced on each successful 1011 response.
	 */
	private StockQuote quote;

	private ResponseData response;

	private TextView nameText, highView, lowView, openView, closeView,
			moneyView, numberView;

	private CheckBox priceTurnBox;

	private ImageView chartImage;

	private Button rateButton, refreshButton;

	private Button settingButton;

	private LinearLayout priceSettingLayout;

	private CheckedTextView minButton, dayButton, weekButton, monthButton;

	private MenuItem2 stock;

	/**
	 * Selected chart range, kept across refreshes: 0 maps to the minute URL, 1 to day, 2 to week
	 * and 3 to month. loadChart reads it after every quote reply, so a refresh keeps the user's
	 * choice.
	 */
	private int rangeIndex = 0;

	/**
	 * Set to true in onDestroy and left package-visible.
	 */
	boolean destroyed = false;

	/**
	 * A single callback, built with this activity, is reused for every chart download.
	 */
	private final ImageCallback imageCallback = new ChartImageCallback(this);

	/**
	 * These five URLs are set once in onCreate, either from the item's extra string or from the
	 * stock code.
	 */
	private String quoteUrl;
	private String minChartUrl;
	private String dayChartUrl;
	private String weekChartUrl;
	private String monthChartUrl;

	/**
	 * Tracks whether the price panel is open. The setting button flips this flag, and only the
	 * press that closes the panel saves an alert.
	 */
	private boolean editing = false;

	/**
	 * The alert stored for this code, loaded in onCreate, or null if none exists. It is used only
	 * to prefill the panel.
	 */
	public PriceAlert savedAlert;
	
	/**
	 * Receives message 65537 from onCreate; onDestroy removes any pending copies.
	 */
	private Handler handler4 = new CStockHandler(this);

	/**
	 * Every quote request is tagged with reload=1. handleMessage and handleError pass that value to
	 * loadChart, which forces the chart to download again.
	 */
	void reloadQuote() {
		// 0 is View.VISIBLE. The progress bar stays visible until handleMessage or handleError for
		// code 1011 hides it.
		findViewById(R.id.act_stock_progressbar).setVisibility(0);
		Message reload = Message.obtain(null, 1011,
				quoteUrl);
		RequestParams.put("reload", 1, reload);
		this.dataManager.send(reload);
	}

	/**
	 * 按所选周期加载走势图，type 为 1 时强制重新下载
	 */
	private void loadChart(int index, int type) {
		String chartUrl;
		switch (index) {
		case 0:
			chartImage.setTag(minChartUrl);
			break;
		case 1:
			chartImage.setTag(dayChartUrl);
			break;
		case 2:
			chartImage.setTag(weekChartUrl);
			break;
		case 3:
			chartImage.setTag(monthChartUrl);
			break;
		default:
			chartImage.setTag(minChartUrl);
			break;
		}
		// The tag doubles as the current chart URL. Clicking the image reads it to open the full
		// view, so it is set even when a cached drawable is reused. Any index outside 0 to 3 falls
		// back to the minute chart.
		chartUrl = (String) chartImage.getTag();
		Drawable drawable = ImageLoader.getInstance().getCached(chartUrl);
		// A forced reload or a cache miss starts a download. Quote replies pass type 1, so every
		// refresh downloads again; range buttons pass 0 and reuse a cached image. Whatever load
		// returns is shown until the download completes.
		if (type == 1 || drawable == null) {
			findViewById(R.id.act_stock_progressbar).setVisibility(0);
			ImageCallback imgcall = imageCallback;
			drawable = ImageLoader.getInstance().load(
					new ImageLoader3(chartImage, chartUrl, imgcall), chartUrl);
			chartImage.setImageDrawable(drawable);
		} else {
			// 8 is View.GONE; no download is pending in this branch.
			findViewById(R.id.act_stock_progressbar).setVisibility(8);
			chartImage.setImageDrawable(drawable);
		}
	}

	/**
	 * Callers pass exactly one true value, so exactly one range button appears checked.
	 */
	private void setRangeChecked(boolean min, boolean day, boolean week,
			boolean month) {
		minButton.setChecked(min);
		dayButton.setChecked(day);
		weekButton.setChecked(week);
		monthButton.setChecked(month);
	}

	@Override
	protected void setupContent(FrameLayout layout) {
		setContentView(R.layout.act_stock_new);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.act_stock_refresh:
			reloadQuote();
			break;
		case R.id.act_stock_button_min:
			// Range buttons do nothing until a stock is loaded. They pass type 0, so an already
			// cached chart is shown without a new download.
			if (stock != null) {
				rangeIndex = 0;
				setRangeChecked(true, false, false, false);
				loadChart(rangeIndex, 0);
			}
			break;
		case R.id.act_stock_button_day:
			if (stock != null) {
				rangeIndex = 1;
				setRangeChecked(false, true, false, false);
				loadChart(rangeIndex, 0);
			}
			break;
		case R.id.act_stock_button_week:
			if (stock != null) {
				rangeIndex = 2;
				setRangeChecked(false, false, true, false);
				loadChart(rangeIndex, 0);
			}
			break;
		case R.id.act_stock_button_month:
			if (stock != null) {
				rangeIndex = 3;
				setRangeChecked(false, false, false, true);
				loadChart(rangeIndex, 0);
			}
			break;
		// Opens the full-size image view for the URL currently stored in the tag, which is the
		// chart of the selected range.
		case R.id.act_stock_imageView:
			Intent intent = new Intent(this, ImageBrowse.class);
			intent.putExtra("url", (String) chartImage.getTag());
			startActivity(intent);
			break;
		case R.id.act_stock_button_news:
			// Builds a 5109 request carrying the stock code. The Message is handed to the search
			// screen as an extra instead of being sent from here.
			Message reload = Message.obtain(null, 5109);
			RequestParams.put("code", stock.code, reload);
			Intent stockPublic = IntentFactory.create(this,
					"com.wellato.android.yocai.quick_search");
			stockPublic.putExtra("request", reload);
			stockPublic.putExtra("title", stock.name);
			startActivity(stockPublic);
			break;
		case R.id.act_stock_button_calendar:
			Intent stockCalendar = IntentFactory
					.create(this, "com.wellato.android.yocai.home_stock_calendar");
			stockCalendar.putExtra("TYPE", ContentType.stock);
			stockCalendar.putExtra("code", stock.code);
			stockCalendar.putExtra("title", stock.name);
			startActivity(stockCalendar);
			break;
		case R.id.act_stock_start:
			// The first trigger is 1000 ms of elapsed time since boot, which has already passed,
			// so the alarm fires at once and then every 10 minutes (10*60*1000 ms), waking the
			// device. A repeat press builds an equal PendingIntent with request code 0, so it
			// replaces the earlier alarm.
			Intent i = new Intent(this, StockService.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pintent = PendingIntent.getService(this, 0, i, 0);
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000,
					10*60*1000, pintent);
			break;
		case R.id.act_stock_setting:
			// The first press opens the panel and relabels the button; the next press closes the
			// panel and saves.
			if (editing == false) {
				editing = true;
				settingButton.setText(R.string.ok);
				priceSettingLayout.setVisibility(View.VISIBLE);
			} else {
				editing = false;
				settingButton.setText(R.string.setting);
				priceSettingLayout.setVisibility(View.GONE);

				// The alert prices are stored as the raw text of the two fields, with no parsing.
				// The status is 1 when the checkbox is ticked and 0 otherwise.
				PriceAlert record = new PriceAlert();
				record.code = stock.code;
				record.highPrice = ((EditText) findViewById(R.id.act_price_up)).getText()
						.toString();
				record.lowPrice = ((EditText) findViewById(R.id.act_price_down)).getText().toString();
				record.name = stock.name;
				if (priceTurnBox.isChecked()) {
					record.status = 1;
				} else {
					record.status = 0;
				}
				// The store is opened and closed around this single save.
				HistoryStore historyStore = HistoryStore.open(this);
				historyStore.save(record);
				historyStore.close();
			}
			break;

		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDataMode(false);

		// The open-stock action builds a new MenuItem2 from the fullCode and name extras. Any
		// other intent must carry a serialized MenuItem2 under "key". If no item results,
		// everything below is skipped and no request is sent.
		Intent intent = getIntent();
		if (TextUtils.equals("com.wellato.android.yocai.ACTION_OPEN_STOCK",
				intent.getAction())) {
			stock = new MenuItem2();
			stock.code = intent.getStringExtra("fullCode");
			stock.name = intent.getStringExtra("name");
		} else {
			stock = (MenuItem2) intent.getSerializableExtra("key");
		}

		if (stock != null) {
			try {
				// 行情地址与分时、日、周、月K线图地址以分号分隔
				String[] raw = stock.extra.split(";");
				quoteUrl= raw[0];
				minChartUrl = raw[1];
				dayChartUrl = raw[2];
				weekChartUrl = raw[3];
				monthChartUrl = raw[4];
			} catch (Exception e) {
				quoteUrl= "http://hq.sinajs.cn/list=" +  stock.code;
				minChartUrl = "http://image.sinajs.cn/newchart/min/n/" +  stock.code + ".gif";
				dayChartUrl = "http://image.sinajs.cn/newchart/daily/n/" +  stock.code + ".gif";
				weekChartUrl = "http://image.sinajs.cn/newchart/weekly/n/" +  stock.code + ".gif";
				monthChartUrl = "http://image.sinajs.cn/newchart/monthly/n/" +  stock.code + ".gif";
			}
			
			nameText = (TextView) findViewById(R.id.act_stock_name);
			// String.valueOf turns a null name into the text "null" instead of throwing.
			nameText.setText(new StringBuilder(String.valueOf(stock.name))
			.append("(").append(stock.code).append(")").toString());	
			findViewById(R.id.act_stock_progressbar).setVisibility(View.VISIBLE);
			highView = (TextView) findViewById(R.id.act_stock_hight);
			lowView = (TextView) findViewById(R.id.act_stock_low);
			openView = (TextView) findViewById(R.id.act_stock_open);
			closeView = (TextView) findViewById(R.id.act_stock_close);
			moneyView = (TextView) findViewById(R.id.act_stock_money);
			numberView = (TextView) findViewById(R.id.act_stock_number);
			
			rateButton = (Button) findViewById(R.id.act_stock_button_rate);
			rateButton.setVisibility(View.VISIBLE);
			
			refreshButton = (Button) findViewById(R.id.act_stock_refresh);
			refreshButton.setVisibility(View.VISIBLE);
			refreshButton.setOnClickListener(this);

			
			minButton = (CheckedTextView) findViewById(R.id.act_stock_button_min);
			minButton.setOnClickListener(this);
			dayButton = (CheckedTextView) findViewById(R.id.act_stock_button_day);
			dayButton.setOnClickListener(this);
			weekButton = (CheckedTextView) findViewById(R.id.act_stock_button_week);
			weekButton.setOnClickListener(this);
			monthButton = (CheckedTextView) findViewById(R.id.act_stock_button_month);
			monthButton.setOnClickListener(this);
			
			chartImage = (ImageView) findViewById(R.id.act_stock_imageView);
			chartImage.setOnClickListener(this);
			priceSettingLayout = (LinearLayout) findViewById(R.id.act_price_setting);

			settingButton = (Button) findViewById(R.id.act_stock_setting);
			settingButton.setOnClickListener(this);
			findViewById(R.id.act_stock_start).setOnClickListener(this);
			findViewById(R.id.act_stock_button_news).setOnClickListener(this);
			findViewById(R.id.act_stock_button_calendar).setOnClickListener(this);
			priceTurnBox = (CheckBox) findViewById(R.id.act_price_turn);
			
			// A typeFlag ending in "0" hides the high and low rows and retitles open and close.
			// handleMessage fills the full set of fields only when typeFlag is null or ends in "1".
			if (stock.typeFlag != null && stock.typeFlag.endsWith("0")) {
				((LinearLayout) findViewById(R.id.act_stock_low_layout)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.act_stock_hight_layout)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.act_stock_open_title)).setText(R.string.stock_dianshu);
				((TextView) findViewById(R.id.act_stock_close_title)).setText(R.string.stock_rate);
			}
			
			HistoryStore historyStore = HistoryStore.open(this);
			savedAlert = historyStore.find(stock.code);
			historyStore.close();
			
			if (savedAlert != null)
			{
				((EditText) findViewById(R.id.act_price_up)).setText(savedAlert.highPrice);
				((EditText) findViewById(R.id.act_price_down)).setText(savedAlert.lowPrice);
				// Only status 1 ticks the box; otherwise it keeps its layout default.
				if (savedAlert.status==1) {
					priceTurnBox.setChecked(true);
				}
			}
		// The panel starts hidden, which matches editing being false.
		priceSettingLayout.setVisibility(View.GONE);
		// The first request carries reload=1, so the first chart always downloads.
		reloadQuote();
		handler4.sendEmptyMessage(65537);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1011:
			response = (ResponseData) msg.obj;
			if (response != null && response.data != null) {
				quote = (StockQuote) response.data;
				
				// The reload flag comes back on the reply message, copied from the original
				// request.
				int type = RequestParams.getInt("reload", msg);
				
				// A rising quote gets a red background; any other quote gets green.
				if(quote.rising){
					
					rateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_rect_red));

				}
				else {
					rateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_rect_green));
					
				}				
				
				// The full layout fills every field. The rate button shows price and change rate
				// on two lines: price 10.5 and rate +1.2% give "10.5\n+1.2%". The other layout
				// shows only the change rate, reuses it for the close field, and leaves high and
				// low untouched.
				if (stock.typeFlag == null || stock.typeFlag.endsWith("1")) {
					rateButton.setText(new StringBuilder(String.valueOf(quote.price))
							.append("\n").append(quote.changeRate).toString());
					openView.setText(quote.open);
					closeView.setText(quote.close);
					numberView.setText(quote.volume);
					moneyView.setText(quote.amount);
					highView.setText(quote.high);
					lowView.setText(quote.low);
				} else {
					rateButton.setText(quote.changeRate);
					openView.setText(quote.open);
					closeView.setText(quote.changeRate);
					numberView.setText(quote.volume);
					moneyView.setText(quote.amount);
				}
				// The chart loads only when data arrived; a null response or null data skips it.
				loadChart(rangeIndex, type);
			}
			// The progress bar is hidden for every 1011 reply, including an empty one.
			findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	@Override
	public void handleError(Message msg) {
		switch (msg.what) {
		case 1011:
			findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			int type = RequestParams.getInt("reload", msg);
			// A failed quote request still loads the chart for the current range, so the image can
			// appear without price data.
			loadChart(rangeIndex, type);
			break;
		default:
			super.handleError(msg);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Pending 65537 messages are dropped, so the handler receives none of them after the
		// activity is destroyed.
		handler4.removeMessages(65537);
	}
	
}
