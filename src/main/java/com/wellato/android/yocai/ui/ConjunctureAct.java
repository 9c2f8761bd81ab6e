/*
 * Shows one stock's candlestick chart with buy and sell markers, a volume chart beneath it, a
 * paged news list, and a follow/unfollow button. Each network call runs on its own thread through
 * startRequest and request, which post the reply string to the handler tagged with the request
 * kind. The handler then calls UpdateView, UpdateList or UpdateAddView on the main thread. The
 * first K-line reply triggers a single news request, and switching between day and hour reloads
 * both charts. The cross checkbox turns on a crosshair mode that disables panning, so finger moves
 * on the main chart drive the crosshair lines and a popup of the touched candle's values.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.MessageData;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.StockComplicate;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.MessageAnalytic;
import com.wellato.android.yocai.data.analytic.StockAnalytic;
import com.wellato.android.yocai.data.analytic.StockKlineAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.NewGraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.NewKLineRangeBarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.NewKLineRangeCategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.VolumRangeCategory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Acts as the listener for clicks, chart touches, news item taps, next-page requests and the
 * crosshair checkbox, so all UI state lives in the fields below.
 */
public final class ConjunctureAct extends Activity implements
		View.OnClickListener, NewGraphicalView.OnTouched, AdapterView.OnItemClickListener,
		NextPageAdapter.OnNextPageListener<MessageData>, CompoundButton.OnCheckedChangeListener {

	/**
	 * Touch-gesture state; the crosshair touch listener resets start, timeStamp and totalMove on
	 * each ACTION_UP.
	 */
	boolean start = false;
	long timeStamp = 0;
	float lastX = -1;
	float totalMove = 0;

	private TextView title;
	private CheckedTextView mDay;
	private CheckedTextView mHour;
	private Button addStock;
	/**
	 * Last parsed reply of any kind; each update method overwrites it.
	 */
	private Result result;
	private String code;
	private String name;
	private String strResult;
	private User mUser;
	/**
	 * These codes both select the request in request() and serve as Message.what, so the handler
	 * routes each reply to the matching update method.
	 */
	public final int MESSAGE_KLINE = 1000;
	public final int MESSAGE_MESSAGE = 1001;
	public final int MESSAGE_ADDSTOCK = 1002;

	/**
	 * Page number sent with the news request; starts at 1 and is replaced by the adapter's index
	 * in onNextPage.
	 */
	private int mPage = 1;

	private Boolean showView = true;// 判断资讯是否显示
	private TextView showText;

	private LinearLayout mMainlayout;// 放置BarChart的容器
	private LinearLayout mSublayout;// 放置BarChart的容器
	private XYMultipleSeriesRenderer mMainRenderer;// 主视图
	private XYMultipleSeriesDataset mMainDataset;
	private GraphicalView mMainChartView;

	private XYMultipleSeriesRenderer mSubRenderer;// 副视图
	private XYMultipleSeriesDataset mSubDataset;
	private GraphicalView mSubChartView;

	/**
	 * Candle data in the order the parser returns it, newest first; the chart builders walk it
	 * backwards so X grows with time.
	 */
	private ArrayList<StockComplicate> mKlineNodes;

	private CheckBox btnCross;// 十字全显示
	private Boolean mIsCrossCursorShow = false;// 当前是否显示十字光标线
	/**
	 * Side the detail popup was last shown on; a change of side forces the popup to be re-shown.
	 */
	protected boolean mIsLeft;// K线图信息是否放在左边

	/**
	 * Set once the follow button is pressed, so leaving through the back arrow or the Back key
	 * reports RESULT_OK.
	 */
	private Boolean change = false;

	private ListView listView;
	private MessageAdapter mAdapter;
	/**
	 * Set by the first K-line reply so later reloads do not fetch news again.
	 */
	private boolean newsAsked;// 资讯只取一次
	private ArrayList<MessageData> list;

	/**
	 * Compared with Ktype; getKlineRequest asks for daily candles only for TYPE_DAY and hourly
	 * ones for any other value.
	 */
	private int TYPE_DAY = 0;
	private int TYPE_HOUR = 1;

	private ImageView newsImage;

	private int Ktype;
	
	/**
	 * Also sent as the var parameter of the follow request; flipped only after the server reports
	 * success.
	 */
	private int addtype = 1;// 关注状态, 1表示未关注, 0表示已关注

	private ProgressBar bar1;
	private ProgressBar bar2;
	/**
	 * Last request kind chosen; only networkTask reads it, while startRequest takes the kind as an
	 * argument.
	 */
	private int type;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry a User under "user", because each request builder reads its
		// userid.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_stock_conjuncture);

		code = getIntent().getStringExtra("key_code");
		name = getIntent().getStringExtra("key_name");
		mUser = (User) getIntent().getSerializableExtra("user");
		Ktype = getIntent().getIntExtra("type", 0);

		initView();

		// 更新线程
		type = MESSAGE_KLINE;
		// Only the K-line is requested here; the news request is started from UpdateView once this
		// reply arrives.
		startRequest(MESSAGE_KLINE);

	}

	/**
	 * Blocking GET, so it must run off the main thread. Code and userid are URL-encoded, and the
	 * opt value picks daily or hourly candles from Ktype.
	 */
	private String getKlineRequest() {
		String url;
		if (Ktype == TYPE_DAY) {
			url = "http://203.0.113.4:8868/api?"
					+ "opt=ggsj&code=" + encodeParam(code) + "&userid=" + encodeParam(String.valueOf(mUser.userid)) + "&s=YOUR_API_SECRET";
		} else {
			url = "http://203.0.113.4:8868/api?"
					+ "opt=ggsj1h&code=" + encodeParam(code) + "&userid=" + encodeParam(String.valueOf(mUser.userid)) + "&s=YOUR_API_SECRET";
		}
		return HttpRequestUtil.RequestGet(url);
	}

	/**
	 * String.valueOf turns a null value into the text "null" before encoding. UTF-8 is always
	 * supported, so the checked exception is rewrapped as unchecked. Example: "ab c" encodes as
	 * "ab+c".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Fetches the news page numbered by mPage for this code and user.
	 */
	private String getMessageRequest() {
		String url = "http://203.0.113.4:8868/api?"
				+ "opt=ggxx&userid=" + encodeParam(String.valueOf(mUser.userid)) + "&code=" + encodeParam(code) + "&page=" + mPage + "&s=YOUR_API_SECRET";
		return HttpRequestUtil.RequestGet(url);
	}

	/**
	 * Sends the current addtype as var; UpdateAddView flips it only when the reply reports
	 * success.
	 */
	private String addStockRequest() {
		String url = "http://203.0.113.4:8868/api?"
				+ "opt=zxgadd&userid=" + encodeParam(String.valueOf(mUser.userid)) + "&code=" + encodeParam(code) + "&var=" + addtype + "&s=YOUR_API_SECRET";
		return HttpRequestUtil.RequestGet(url);
	}

	/**
	 * Looks up and wires the views. The day/hour check marks are changed only when Ktype is 1;
	 * otherwise they stay as the layout sets them.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.act_title);
		title.setText(name + "(" + code + ")");

		listView = (ListView) findViewById(R.id.act_list_list);
		listView.setOnItemClickListener(this);

		mDay = (CheckedTextView) findViewById(R.id.ctv_day);
		mDay.setOnClickListener(this);
		mHour = (CheckedTextView) findViewById(R.id.ctv_hour);
		mHour.setOnClickListener(this);

		bar1 = (ProgressBar) findViewById(R.id.act_progressbar);
		bar2 = (ProgressBar) findViewById(R.id.act_list_progressbar);

		mMainlayout = (LinearLayout) findViewById(R.id.ll_main_chart);
		mSublayout = (LinearLayout) findViewById(R.id.ll_sub_chart);

		btnCross = (CheckBox) findViewById(R.id.item_bar_cross);
		btnCross.setOnCheckedChangeListener(this);
		addStock = (Button)findViewById(R.id.item_bar_add);
		addStock.setOnClickListener(this);
		findViewById(R.id.comeback).setOnClickListener(this);
		
		showText = (TextView) findViewById(R.id.stock_record);
		showText.setOnClickListener(this);

		newsImage = (ImageView) findViewById(R.id.stock_image);

		if (Ktype == 1) {
			mHour.setChecked(true);
			mDay.setChecked(false);
		}
	}

	/**
	 * Reads the type field when it runs, so it follows whatever kind was last stored rather than a
	 * captured value.
	 */
	Runnable networkTask = new Runnable() {
		// 在这里进行 http request.网络请求相关操作
		@Override
		public void run() {
			request(type);
		}
	};

	/**
	 * Starts a fresh thread per call and captures the kind, so two requests in flight each keep
	 * their own kind.
	 */
	private void startRequest(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(what);
			}
		}).start();
	}

	/**
	 * Any kind other than K-line or news falls through to the follow request. The reply string,
	 * which may be the "failure" marker, goes under "value" with the same what, so the handler
	 * dispatches it correctly.
	 */
	private void request(final int what) {// 本线程所发的请求, 其结果只交给它的处理
		final String strResult;
		if (what == MESSAGE_KLINE) {
			strResult = getKlineRequest();
		} else if (what == MESSAGE_MESSAGE) {
			strResult = getMessageRequest();
		} else {
			strResult = addStockRequest();
		}
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("value", strResult);
		msg.what = what;
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the main
	 * looper and the update methods may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			switch (msg.what) {
			case MESSAGE_KLINE:
				UpdateView(val);
				break;
			case MESSAGE_MESSAGE:
				UpdateList(val);
				break;
			case MESSAGE_ADDSTOCK:
				UpdateAddView(val);
				break;
			}
			// Drops replies of the same kind still queued. If two K-line replies are queued back
			// to back, only the first is drawn.
			removeMessages(msg.what);
		}
	};

	/**
	 * The "failure" marker means the request itself failed. A parsed but empty page hides the
	 * footer, so no further pages are offered, and shows a no-data toast. A non-empty page is
	 * appended.
	 */
	private void UpdateList(String val) {
		if (!TextUtils.equals(val, "failure")) {
			try {
				result = MessageAnalytic.parse(val);
				if (result != null && result.success && result.data != null) {
					// The parser stores the news list in result.data; the cast relies on that.
					list = (ArrayList<MessageData>) result.data;
					if(list.size()>0) {
						updateData(list);
					}else {
						bar2.setVisibility(View.GONE);
						if (mAdapter != null) {
							mAdapter.setFooterView(false);
						}
						Toast.makeText(this, R.string.data_null_infor,
								Toast.LENGTH_LONG).show();
					}
				} else {
					bar2.setVisibility(View.GONE);
					Toast.makeText(this, R.string.data_null_infor,
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				bar2.setVisibility(View.GONE);
				if (mAdapter != null) {
					mAdapter.setFooterView(false);
				}
				Toast.makeText(this, R.string.data_null_infor,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.data_null,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * On the first load, while mKlineNodes is null, the follow button is also set from the reply.
	 * Later reloads from day/hour switches keep the button as it is. Both branches rebuild the
	 * main chart before setCrossCursor, because that method reads the new mMainChartView.
	 */
	private void UpdateView(String val) {
		if (!TextUtils.equals(val, "failure")) {
			try {
				result = StockKlineAnalytic.parse(val);
				if (result != null && result.success && result.data != null) {
					if (mKlineNodes != null) {
						// The old list is cleared before the reference moves to the new reply's
						// list.
						mKlineNodes.clear();
						mKlineNodes = (ArrayList<StockComplicate>) result.data;
						updateKline();
						updateSubView();
						setCrossCursor();
					} else {
						updateButton(result);
						mKlineNodes = (ArrayList<StockComplicate>) result.data;
						updateKline();
						updateSubView();
						setCrossCursor();
					}
				} else {
					bar1.setVisibility(View.GONE);
					Toast.makeText(this, R.string.data_null_infor,
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				bar1.setVisibility(View.GONE);
				Toast.makeText(this, R.string.data_null_infor,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.data_null,
					Toast.LENGTH_LONG).show();
		}
		// The progress bar is hidden in every outcome. Its visibility also gates touch forwarding
		// in onGraphicalViewTouched.
		bar1.setVisibility(View.GONE);
		// News is requested once, after the first K-line reply, even when that reply failed.
		if (!newsAsked) {
			newsAsked = true;
			type = MESSAGE_MESSAGE;
			startRequest(MESSAGE_MESSAGE);
		}

	}
	
	/**
	 * other equal to 1 means the stock is already followed, so the next press sends 0 to unfollow;
	 * any other value leaves the button ready to follow.
	 */
	private void updateButton(Result result2){
		if(result2.other == 1){
			addStock.setText("取消关注");
			addtype = 0;
		}else{
			addStock.setText("添加关注");
			addtype = 1;
		}
	}
	
	/**
	 * add equal to 0 is success and flips addtype together with the button text. Code 21001 gets
	 * its own failure message, and any other code or a parse error gets the generic one.
	 */
	private void UpdateAddView(String val){
		if (!TextUtils.equals(val, "failure")) {
			try {
				result = StockAnalytic.addParse(val);
				if (result != null && result.success && result.add == 0) {
					if(addtype == 1) {
						addtype = 0;
						addStock.setText("取消关注");
					}else{
						addtype = 1;
						addStock.setText("添加关注");
					}
					Toast.makeText(this, R.string.add_succ,
							Toast.LENGTH_LONG).show();
				} else if(result.add == 21001){
					Toast.makeText(this, R.string.add_failture1,
							Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(this, R.string.add_failture,
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.add_failture,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.data_null,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The adapter is created on the first non-empty page and registered for next-page callbacks.
	 * Later pages are appended to it.
	 */
	private void updateData(ArrayList<MessageData> ilist) {
		if (mAdapter == null) {
			mAdapter = new MessageAdapter(this, true);
			listView.setAdapter(mAdapter);
			mAdapter.setNextPageListener(this);
		}
		mAdapter.addDatas(ilist);
		bar2.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the volume pane from mKlineNodes, oldest first, as a bar series plus an empty line
	 * series. The line series holds the crosshair's vertical line, so it must stay the last series
	 * in mSubDataset.
	 */
	private void updateSubView() {
		if (mKlineNodes != null) {
			double minY = 0, maxY = 0;
			String[] subtypes = new String[] { "VolumBar", "Line" };
			ArrayList<XYSeries> xySeriesList1 = new ArrayList<XYSeries>();

			mSubRenderer = new XYMultipleSeriesRenderer();
			mSubDataset = new XYMultipleSeriesDataset();

			// 柱形图数据
			VolumRangeCategory seriesVolume = new VolumRangeCategory("成交量");
			// Each bar's second value depends on ktype. With vol 50000, ktype 1 adds (50000,
			// 49000, 0), ktype -1 adds (50000, 51000, 0), and any other ktype adds (50000, 50000,
			// 0).
			for (int index = mKlineNodes.size() - 1; index >= 0; index--) {
				StockComplicate stock = mKlineNodes.get(index);
				if (stock.ktype == 1) {
					seriesVolume.add(stock.vol, stock.vol - 1000, 0);
				} else if (stock.ktype == -1) {
					seriesVolume.add(stock.vol, stock.vol + 1000, 0);
				} else {
					seriesVolume.add(stock.vol, stock.vol, 0);
				}
			}
			xySeriesList1.add(seriesVolume.toXYSeries(1));
			// 柱形图和曲线图数据
			mSubDataset.addSeries(xySeriesList1.get(0));
			// updateCrossCursorPosition and hideCrossCursor reach this series as the last one in
			// mSubDataset.
			XYSeries lineSeries = new XYSeries("");
			mSubDataset.addSeries(lineSeries);

			// 柱形图渲染器
			XYSeriesRenderer render = new XYSeriesRenderer();
			render.setColor(getResources().getColor(R.color.stock_red));
			mSubRenderer.addSeriesRenderer(render);
			// 曲线图渲染器
			XYSeriesRenderer lineRenderer = new XYSeriesRenderer();
			lineRenderer.setColor(getResources().getColor(R.color.text_bule));
			mSubRenderer.addSeriesRenderer(lineRenderer);

			mSubRenderer.setPointSize(8f);
			mSubRenderer.setShowGrid(true);
			mSubRenderer.setMargins(new int[] { 0, 10, 0, 0 });
			mSubRenderer.setMarginsColor(Color.WHITE);
			mSubRenderer.setShowAxes(true);
			mSubRenderer.setAxesColor(Color.BLACK);
			mSubRenderer.setXLabelsColor(Color.BLACK);
			mSubRenderer.setYLabelsColor(0, Color.BLACK);
			// Uses the same X range as the main chart so the two panes line up. With 250 nodes,
			// both show 150 to 255.
			mSubRenderer.setXAxisMax(getChartXMax());
			mSubRenderer.setXAxisMin(getChartXMin());
			// 成交量图的最大值
			mSubRenderer.setYAxisMax(xySeriesList1.get(0).getMaxY());
			// 成交量图的最小值
			mSubRenderer.setYAxisMin(xySeriesList1.get(0).getMinY());
			mSubRenderer.setBarSpacing(0.3);
			mSubRenderer.setAntialiasing(true);
			mSubRenderer.setXLabels(0);
			mSubRenderer.setLabelsTextSize(20);
			mSubRenderer.setYLabelsAlign(Paint.Align.LEFT);
			mSubRenderer.setClickEnabled(true);
			mSubRenderer.setSelectableBuffer(100);
			mSubRenderer.setShowLegend(true);
			mSubRenderer.setShowLegendSharp(false);
			mSubRenderer.setLegendHeight(30);
			mSubRenderer.setZoomButtonsVisible(false);
			mSubRenderer.setZoomEnabled(true, false);
			mSubRenderer.setPanEnabled(true, false);
			mSubRenderer.setPanLimits(new double[] { -4,
					getChartXMax(), minY, maxY });
			mSubRenderer.setZoomLimits(new double[] { -4,
					getChartXMax(), minY, maxY });
			// The old chart view is removed so a reload replaces it. Passing this as the touch
			// callback routes touches to onGraphicalViewTouched.
			mSublayout.removeAllViews();
			mSubChartView = ChartFactory.getNewCombinedXYChartView(this,
					mSubDataset, mSubRenderer, subtypes, this);
			mSubChartView.setClickable(true);
			mSublayout.setBackgroundDrawable(null);
			mSublayout.addView(mSubChartView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}
		bar1.setVisibility(View.GONE);
	}

	/**
	 * Builds five series whose order must match types: 0 candles, 1 buy markers, 2 sell markers, 3
	 * horizontal crosshair, 4 vertical crosshair. updateCrossCursorPosition reads series 3 and 4
	 * by position.
	 */
	private void updateKline() {
		if (mKlineNodes != null) {
			String[] types = new String[] { "NewKLineRangeBar", "Scatter",
					"Scatter", "Line", "Line" };
			mMainRenderer = new XYMultipleSeriesRenderer();
			mMainDataset = new XYMultipleSeriesDataset();
			NewKLineRangeCategorySeries kLineSeries = new NewKLineRangeCategorySeries(
					"");
			XYSeries byxySeries = new XYSeries("");// 买入点信号
			XYSeries sellxySeries = new XYSeries("");// 卖出点信号
			// mKlineNodes中的数据是由上到下时间递减的
			for (int index = mKlineNodes.size() - 1; index >= 0; index--) {
				StockComplicate stock = mKlineNodes.get(index);
				kLineSeries.add(stock.close, stock.open, stock.high, stock.low);
				if (stock.b == 1) {
					byxySeries.add(mKlineNodes.size() - index, stock.low);
				}
				if (stock.s == 1) {
					sellxySeries.add(mKlineNodes.size() - index, stock.high);
				}
				// Labels every list index divisible by 20, plus both ends. With 250 nodes this
				// labels x 1 (i 249), x 10 (i 240) and so on up to x 250 (i 0).
				if (index % 20 == 0 || index == mKlineNodes.size() - 1
						|| index == 0) {
					mMainRenderer.addXTextLabel(mKlineNodes.size() - index,
							stock.sdate);
				}
			}
			XYSeries line1Series = new XYSeries("");
			XYSeries line2Series = new XYSeries("");

			XYSeries series = kLineSeries.toXYSeries();
			mMainDataset.addSeries(series);
			mMainDataset.addSeries(byxySeries);
			mMainDataset.addSeries(sellxySeries);
			mMainDataset.addSeries(line1Series);
			mMainDataset.addSeries(line2Series);
			XYSeriesRenderer kLineRenderer = new XYSeriesRenderer();
			kLineRenderer.setColor(Color.argb(250, 0, 210, 250));
			kLineRenderer.setDisplayChartValues(false);
			mMainRenderer.addSeriesRenderer(kLineRenderer);

			XYSeriesRenderer buyRenderer = new XYSeriesRenderer();
			buyRenderer.setPointStyle(PointStyle.BUY_TEXT);
			buyRenderer.setColor(getResources().getColor(R.color.stock_red));
			buyRenderer.setFillPoints(true);
			mMainRenderer.addSeriesRenderer(buyRenderer);

			XYSeriesRenderer sellRenderer = new XYSeriesRenderer();
			sellRenderer.setPointStyle(PointStyle.SELL_TEXT);
			sellRenderer.setColor(getResources().getColor(R.color.stock_green));
			sellRenderer.setFillPoints(true);
			mMainRenderer.addSeriesRenderer(sellRenderer);
			mMainRenderer.setPointSize(6f);

			XYSeriesRenderer lineRenderer1 = new XYSeriesRenderer();
			lineRenderer1.setColor(getResources().getColor(R.color.text_bule));
			XYSeriesRenderer lineRenderer2 = new XYSeriesRenderer();
			lineRenderer2.setColor(getResources().getColor(R.color.text_bule));
			mMainRenderer.addSeriesRenderer(lineRenderer1);
			mMainRenderer.addSeriesRenderer(lineRenderer2);

			// The top keeps the highest price, since the factor is 0, and the bottom drops by 15
			// percent. A low of 10.00 gives a Y minimum of 8.50.
			double minY = series.getMinY();
			double maxY = series.getMaxY();
			maxY += Math.abs(0 * maxY);
			minY -= Math.abs(0.15 * minY);

			setChartSettings(mMainRenderer, "", "", "", getChartXMin(),
					getChartXMax(), minY, maxY, Color.BLACK, Color.BLACK);
			mMainlayout.removeAllViews();
			// The view is created only when the dataset holds exactly the five series named in
			// types.
			if (mMainDataset != null && mMainRenderer != null
					&& types.length == mMainDataset.getSeriesCount()) {
				mMainChartView = ChartFactory.getNewCombinedXYChartView(this,
						mMainDataset, mMainRenderer, types, this);
			}

			// 设置触摸事件
			mMainChartView.setClickable(true);
			mMainRenderer.setClickEnabled(true);
			mMainRenderer.setPanEnabled(true, false);
			mMainRenderer.setZoomEnabled(true, false);
			mMainRenderer.setSelectableBuffer(100);
			mMainRenderer.setShowLegend(false);
			mMainRenderer.setShowLegendSharp(false);
			mMainRenderer.setLegendHeight(40);

			mMainlayout.addView(mMainChartView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

			// 买点的信号
			XYSeriesRenderer volRenderer = new XYSeriesRenderer();
			volRenderer.setPointStyle(PointStyle.BUY_TEXT);
			buyRenderer.setColor(getResources().getColor(R.color.stock_red));
			buyRenderer.setFillPoints(true);
			mMainRenderer.addSeriesRenderer(buyRenderer);
			mMainlayout.setBackgroundDrawable(null);
			bar1.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置坐标系
	 */
	private void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		// Hides X labels and applies the given ranges. Pan and zoom limits run from -4 to xMax, so
		// with 250 nodes the user can scroll from x -4 to 255.
		renderer.setXLabels(0);// 隐藏x轴的标签
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setZoomButtonsVisible(false);
		renderer.setPointSize(6f);
		renderer.setBarSpacing(-0.3);
		renderer.setAntialiasing(true);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);// 坐标轴的颜色
		renderer.setLabelsTextSize(15);
		renderer.setXLabelsColor(labelsColor);
		renderer.setYLabelsColor(0, labelsColor);
		renderer.setMargins(new int[] { 0, 10, 15, 0 });
		renderer.setPanLimits(new double[] { -4, xMax, yMin, yMax });
		renderer.setZoomLimits(new double[] { -4, xMax, yMin, yMax });
	}

	/**
	 * Leaves five empty slots right of the newest candle: 250 nodes give 255, and no data gives 0.
	 */
	private int getChartXMax() {
		if (mKlineNodes == null) {
			return 0;
		} else {
			int size = mKlineNodes.size();
			return size + 5;
		}
	}

	/**
	 * Starts the window 100 candles before the end: 250 nodes give 150, and 80 nodes give 0.
	 */
	private int getChartXMin() {
		if (mKlineNodes == null) {
			return 0;
		} else {
			int length = 100;
			int size = mKlineNodes.size();
			if (size > length) {
				return (int) (size - length);
			} else {
				return 0;
			}
		}
	}

	/**
	 * Sends each touch to both chart views so pan and zoom move the panes in step. Touches are
	 * ignored while the loading bar is shown. It always returns false.
	 */
	@Override
	public boolean onGraphicalViewTouched(MotionEvent event) {
		if (mMainChartView != null && mSubChartView != null) {
			if (findViewById(R.id.act_progressbar).isShown()) {
				return false;
			} else {
				mMainChartView.dealTouchEvent(event);
				mSubChartView.dealTouchEvent(event);
			}
		}
		return false;
	}

	/**
	 * Handles the back arrow, follow button, day/hour tabs and the news/chart toggle.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			// With change set, RESULT_OK is returned to the caller; otherwise the activity just
			// finishes.
			if(change){
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}else{
				finish();
				break;
			}
		case R.id.item_bar_add:
			change = true;
			if (addtype == 1) {
				type = MESSAGE_ADDSTOCK;
				startRequest(MESSAGE_ADDSTOCK);
			} else {
				type = MESSAGE_ADDSTOCK;
				startRequest(MESSAGE_ADDSTOCK);
			}
			break;
		case R.id.ctv_day:
			if (Ktype != TYPE_DAY) {
				// Unchecking the box runs onCheckedChanged, which removes the crosshair and popup
				// before the candles are replaced.
				if (mIsCrossCursorShow) {
					btnCross.setChecked(false);
				}
				Ktype = TYPE_DAY;
				changeViewType(TYPE_DAY);
				setCheck(mDay, mHour);
			}
			break;
		case R.id.ctv_hour:
			if (Ktype != TYPE_HOUR) {
				if (mIsCrossCursorShow) {
					btnCross.setChecked(false);
				}
				Ktype = TYPE_HOUR;
				changeViewType(TYPE_HOUR);
				setCheck(mHour, mDay);
			}
			break;
		case R.id.stock_record:
			// Hiding the chart area also turns the crosshair off, because onCheckedChanged only
			// turns it on while showView is true.
			if (showView == true) {
				showView = false;
				findViewById(R.id.act_view_layout).setVisibility(View.GONE);
				showText.setText("显示K线图");
				newsImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.stock_news_02));
				if (mIsCrossCursorShow) {
					btnCross.setChecked(false);
				}
			} else {
				showView = true;
				findViewById(R.id.act_view_layout).setVisibility(View.VISIBLE);
				showText.setText("展开资讯");
				newsImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.stock_news_01));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The state argument is not read; the caller has already set Ktype, which getKlineRequest uses
	 * to choose the interval. The visible progress bar blocks chart touches until UpdateView hides
	 * it.
	 */
	private void changeViewType(int state) {
		bar1.setVisibility(View.VISIBLE);
		type = MESSAGE_KLINE;
		startRequest(MESSAGE_KLINE);
	}

	/**
	 * The adapter supplies the page index, which becomes the page parameter of the next news
	 * request.
	 */
	@Override
	public void onNextPage(int index) {
		mPage = index;
		type = MESSAGE_MESSAGE;
		startRequest(MESSAGE_MESSAGE);
	}

	/**
	 * 显示十字光标线
	 */
	private void showCrossCursor(int index) {
		final CombinedXYChart mChart = (CombinedXYChart) mMainChartView.mChart;
		final NewKLineRangeBarChart xyChart = (NewKLineRangeBarChart) mChart.mCharts[mChart.mNewKLineRangeBarChartIndex];
		XYMultipleSeriesRenderer renderer = xyChart.getRenderer();
		if (renderer.isClickEnabled() && renderer.isPanEnabled()) {
			xyChart.mIndex = index;
			// 关闭横向和纵向移动和缩放
			mMainRenderer.setPanEnabled(false);
			mMainRenderer.setZoomEnabled(false);
			if (mSubRenderer != null) {
				mSubRenderer.setPanEnabled(false);
				mSubRenderer.setZoomEnabled(false);
			}
			renderer.setPanEnabled(false);
			renderer.setZoomEnabled(false);
			mMainChartView.repaint();
		}
		mIsCrossCursorShow = true;
	}

	/**
	 * 设置十字光标线
	 */
	private void setCrossCursor() {
		final CombinedXYChart mChart = (CombinedXYChart) mMainChartView.mChart;
		final NewKLineRangeBarChart xyChart = (NewKLineRangeBarChart) mChart.mCharts[mChart.mNewKLineRangeBarChartIndex];
		XYMultipleSeriesRenderer renderer = xyChart.getRenderer();
		renderer.setClickEnabled(true);
		mMainChartView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SeriesSelection seriesSelection = null;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					XYMultipleSeriesRenderer renderer = xyChart.getRenderer();
					if (renderer.isClickEnabled() && !renderer.isPanEnabled()) {
						seriesSelection = mMainChartView
								.getCurrentSeriesAndPoint();
						if (seriesSelection != null) {
							if (xyChart instanceof NewKLineRangeBarChart) {
								// The data index of the touched candle drives both the crosshair
								// and the popup.
								int index = seriesSelection.getDataIndex();
								updateCrossCursorPosition(index);
								// A finger on the right half gives isLeft true, so the popup goes
								// on the half away from the finger.
								boolean isLeft = event.getX() > (mMainChartView
										.getWidth() / 2);
								showKlineDetailPopWindow(index, isLeft);
							}
							mMainChartView.toRealPoint(0);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					start = false;
					timeStamp = 0;
					totalMove = 0;
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 更新十字光标线位置
	 */
	private void updateCrossCursorPosition(int index) {
		XYSeries series = null;
		if (mSubDataset != null) {
			series = mSubDataset.getSeriesAt(mSubDataset.getSeriesCount() - 1);
			series.clear();
		}
		XYSeries serieHorizotal = mMainDataset.getSeriesAt(3);
		XYSeries serieVertical = mMainDataset.getSeriesAt(4);
		serieHorizotal.clear();
		serieVertical.clear();
		if (index != -1 && getKlineNode(index) != null) {
			if (series != null) {
				// Each vertical line uses two points 0.0001 apart in X so the two points have
				// distinct X values.
				series.add(index + 1, mSubRenderer.getYAxisMax());
				series.add(index + 1.0001, mSubRenderer.getYAxisMin());
			}
			// The horizontal line runs across the current X range at the touched candle's close.
			serieHorizotal.add(mMainRenderer.getXAxisMin(), getKlineNode(index).close);
			serieHorizotal.add(mMainRenderer.getXAxisMax(), getKlineNode(index).close);
			serieVertical.add(index + 1, mMainRenderer.getYAxisMin());
			serieVertical.add(index + 1.0001, mMainRenderer.getYAxisMax());

			mMainChartView.repaint();
			mSubChartView.repaint();
		}
	}

	/**
	 * 隐藏十字光标线
	 */
	private void hideCrossCursor() {
		final CombinedXYChart mChart = (CombinedXYChart) mMainChartView.mChart;
		final NewKLineRangeBarChart xyChart = (NewKLineRangeBarChart) mChart.mCharts[mChart.mNewKLineRangeBarChartIndex];
		XYMultipleSeriesRenderer renderer = xyChart.getRenderer();
		if (renderer.isClickEnabled()) {
			mMainRenderer.setPanEnabled(true, false);
			mMainRenderer.setZoomEnabled(true, false);
			if (mSubRenderer != null) {
				mSubRenderer.setPanEnabled(true, false);
				mSubRenderer.setZoomEnabled(true, false);
				XYSeries series = mSubDataset.getSeriesAt(mSubDataset
						.getSeriesCount() - 1);
				series.clear();
				mSubChartView.repaint();
			}
			renderer.setPanEnabled(true, false);
			renderer.setZoomEnabled(true, false);
			xyChart.mIndex = -1;
			mMainChartView.repaint();
		}
		mIsCrossCursorShow = false;
	}

	/**
	 * 显示K线值
	 */
	private void showKlineDetailPopWindow(int index, boolean isLeft) {
		StockComplicate node = getKlineNode(index);
		if (node != null) {
			if (mWindow == null) {
				View contentView = View.inflate(this,
						R.layout.popup_window_kline_detail, null);
				ViewHolder holder = new ViewHolder();
				holder.date = (TextView) contentView
						.findViewById(R.id.tv_date_value);
				holder.open = (TextView) contentView
						.findViewById(R.id.tv_open_value);
				holder.high = (TextView) contentView
						.findViewById(R.id.tv_high_value);
				holder.low = (TextView) contentView
						.findViewById(R.id.tv_low_value);
				holder.close = (TextView) contentView
						.findViewById(R.id.tv_close_value);
				holder.count = (TextView) contentView
						.findViewById(R.id.tv_count_value);
				holder.rate = (TextView) contentView
						.findViewById(R.id.tv_rate_value);
				contentView.setTag(holder);
				mWindow = new PopupWindow(contentView,
						(int) holder.date.getTextSize() * 10,
						(int) holder.date.getTextSize() * 11);
			}

			// Values get up to two decimals: 12.5 shows as "12.5", and volume 1234567 shows as
			// "123.46万".
			DecimalFormat df = new DecimalFormat("#.##");
			View contentView = mWindow.getContentView();
			ViewHolder holder = (ViewHolder) contentView.getTag();
			holder.close.setText(df.format(node.close));
			holder.date.setText(node.sdate);
			holder.high.setText(df.format(node.high));
			holder.low.setText(df.format(node.low));
			holder.open.setText(df.format(node.open));
			holder.rate.setText(df.format(node.wrange) + "%");
			holder.count.setText(df.format(node.vol / 10000.0) + "万");
			// The popup is re-shown only when hidden or when it must switch sides. Dismissing
			// first lets showAsDropDown place it again. The negative height offset lifts it from
			// below the chart layout to its top edge.
			if (!mWindow.isShowing() || mIsLeft != isLeft) {
				// 显示窗口
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				hideKlineDetailPopWindow();
				if (isLeft) {
					// On the left it sits 20 dp from the layout's left edge; on the right its
					// right edge meets the layout's right edge.
					mWindow.showAsDropDown(mMainlayout, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
									metrics), -mMainlayout.getHeight());
				} else {
					mWindow.showAsDropDown(mMainlayout,
							mMainlayout.getWidth() - contentView.getWidth(),
							-mMainlayout.getHeight());
				}
			}
			mIsLeft = isLeft;
		}
	}

	/**
	 * 隐藏PopupWindow
	 */
	private void hideKlineDetailPopWindow() {
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
	}

	public PopupWindow mWindow;

	/**
	 * Maps a chart data index to the newest-first list. With 250 nodes, index 0 gives list entry
	 * 249, the oldest. An index above the size returns the oldest entry.
	 */
	private StockComplicate getKlineNode(int index) {
		if (mKlineNodes.size() >= index)
			return mKlineNodes.get(mKlineNodes.size() - 1 - index);
		return mKlineNodes.get(mKlineNodes.size() - 1);
	}

	/**
	 * Cached on the popup's content view through setTag, so refreshing the popup needs no view
	 * lookups.
	 */
	private static final class ViewHolder {
		TextView date;
		TextView open;
		TextView high;
		TextView low;
		TextView close;
		TextView count;
		TextView money;
		TextView rate;
	}

	/**
	 * A popup still showing when the activity is destroyed would leak its window, so it is
	 * dismissed here along with clearing the data lists.
	 */
	@Override
	public void onDestroy() {
		if (list != null) {
			list.clear();
			list = null;
		}
		if (mKlineNodes != null) {
			mKlineNodes.clear();
			mKlineNodes = null;
		}
		if (mWindow != null) {
			if (mWindow.isShowing()) {
				mWindow.dismiss();
			}
			mWindow = null;
		}
		mAdapter = null;
		super.onDestroy();
	}

	/**
	 * Opens WebContentAct with the item's URL and name; items without a URL do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mAdapter != null && !mAdapter.isEmpty()) {
			MessageData info = mAdapter.getItem(position);
			if (info != null) {
				if (!TextUtils.isEmpty(info.url)) {
					Intent intent = new Intent(this, WebContentAct.class);
					intent.putExtra("key_menu", info.url);
					intent.putExtra("key_name", info.name);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Checking the box works only when the chart exists and is visible. It shows the popup on the
	 * left, enters crosshair mode and places the crosshair. Unchecking clears the lines, restores
	 * panning and hides the popup.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (mMainChartView != null && showView) {
				mIsCrossCursorShow = true;
				// Picks the last visible slot, clamped to the data. With 250 nodes and X max 255,
				// 254 clamps to 249, the newest candle.
				int index = (int) mMainRenderer.getXAxisMax() - 1;
				if (mKlineNodes.size() <= index) {
					index = mKlineNodes.size() - 1;
				}
				// 显示最后一个Node的值
				showKlineDetailPopWindow(index, true);
				showCrossCursor(-1);
				updateCrossCursorPosition(index);
			}
		} else {
			mIsCrossCursorShow = false;
			if (mMainChartView != null) {
				updateCrossCursorPosition(-1);
				hideCrossCursor();
				hideKlineDetailPopWindow();
			}
		}
	}

	/**
	 * Unchecks the others first and then checks the chosen one, so exactly that tab ends up
	 * checked.
	 */
	private void setCheck(Checkable checked, Checkable... unCheckeds) {
		if (unCheckeds != null) {
			for (Checkable view : unCheckeds) {
				view.setChecked(false);
			}
		}
		if (checked != null) {
			checked.setChecked(true);
		}
	}
	
	/**
	 * With change set, Back returns RESULT_OK before the default handling runs. Without it, the
	 * default handling finishes the activity and no result is set here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(change){
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
