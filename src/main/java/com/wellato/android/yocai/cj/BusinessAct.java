/*
 * Shows one menu item's trading account: a paged list of trade records, a chart, the account total
 * and return rate, and an HTML info page. onCreate loads the info page and requests page 1 through
 * the shared RequestSender, and every reply comes back to handleMessage keyed by message code. A
 * successful page-1 reply sends a quote request (5158) used to value the latest trade. While the
 * trend rows are still missing, a page reply also sends a 10000-row request whose rows feed
 * updateChart. The visible progress bar works as a busy flag: paging clicks are ignored while it
 * shows, and every error and most replies hide it.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.data2.TradeRecord;
import com.wellato.android.yocai.util.AssetReader;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 现货经营
 * 
 */

@SuppressWarnings("deprecation")
public final class BusinessAct extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MessageListener {

	/**
	 * Read from the "menu" intent extra in onCreate; its code, type and name drive every request,
	 * the header text and the funds formula, so it must be non-null.
	 */
	MenuItem2 menu;

	private LinearLayout chartContainer;
	private ListView listView;

	private WebView webView;

	private TextView nameView, totalView, rateView, moneyView;

	private CheckedTextView infoTradeTab, infoRuleTab;

	private String infoPageUrl;

	/**
	 * Page most recently requested; the down button raises it before the reply arrives, and a
	 * failed or empty reply winds it back.
	 */
	private int pageIndex = 1;
	/**
	 * Page whose rows are on screen; handleError resets pageIndex to this when a page request
	 * fails.
	 */
	private int shownPage = 1;
	private boolean noMorePages = false;
	private Button upButton, downButton;
	/**
	 * Page size sent with each page request; handleMessage compares a page's size against the
	 * matching literal 4 to detect the last page.
	 */
	private String limit = "4";
	protected BusinessAdapter adapter;

	/**
	 * Rows of the 10000-row request, plotted as the trend line; while null, each successful page
	 * reply asks for them again.
	 */
	private ArrayList limitList;
	/**
	 * Rows of the page on screen; updateChart also groups them by date as trade markers.
	 */
	private ArrayList klineList;
	private XYMultipleSeriesRenderer chartRenderer;
	private XYMultipleSeriesDataset chartDataset;
	private GraphicalView chartView;
	/**
	 * First row of page 1, valued against the 5158 quote; null when page 1 came back empty.
	 */
	private TradeRecord latestTrade;

	private RequestSender client;

	/**
	 * Chooses which list updateChart plots; nothing in this class changes it, so the trend
	 * (assets) path is the one used.
	 */
	private int dataMode = 1; // 0 - K线图, 1- 走势图

	/**
	 * Sends a page request with the same code (5179) as the full-history request; handleMessage
	 * tells them apart by the "limit" parameter.
	 */
	private void requestPage(int page) {
		Message message = Message.obtain(null, 5179);
		RequestParams.put("code", this.menu.code, message);

		RequestParams.put("limit", this.limit, message);
		RequestParams.put("page", page, message);
		RequestParams.setCacheable(message, false);
		RequestParams.prepare(message);

		client.send(message);
	}

	/**
	 * Plots K-line rows in reverse list order: x = count - i, so with 3 rows the last row gets x=1
	 * and the first gets x=3. Every row adds its close to the line series; each trade on that date
	 * adds the close to the buy or sell series and to the circle series and labels the x position
	 * with the date. Trades whose direction is neither "s" nor "b" add nothing.
	 */
	private static void fillKlineSeries(ArrayList aList,
			SparseArray tradeMap, XYMultipleSeriesRenderer chartRenderer, XYSeries openSeries,
			XYSeries buySeries, XYSeries sellSeries, XYSeries closeSeries) {
		// Clearing labels and all four series first lets the same series objects be refilled on
		// every update without stacking old points.
		chartRenderer.clearXTextLabels();

		openSeries.clear();
		buySeries.clear();
		sellSeries.clear();
		closeSeries.clear();

		int count = aList.size();
		for (int i = count - 1; i >= 0; i--) {
			StockComplicate sc = (StockComplicate) aList.get(i);

			ArrayList trades = (ArrayList) tradeMap.get(sc.tdate);
			if (null != trades) {
				for (Object t1 : trades) {
					TradeRecord t = (TradeRecord) t1;

					if (t == null) {
						continue;
					}

					if ("s".equalsIgnoreCase(t.direction)) {
						sellSeries.add(count - i, sc.close);
						
						closeSeries.add(count - i, sc.close);
						chartRenderer.addXTextLabel(count - i, "" + sc.tdate);
					} else if ("b".equalsIgnoreCase(t.direction)) {
						buySeries.add(count - i, sc.close);
						
						closeSeries.add(count - i, sc.close);
						chartRenderer.addXTextLabel(count - i, "" + sc.tdate);
					}
				}

			}

			openSeries.add(count - i, sc.close);
		}
	}

	
	
	
	/**
	 * Plots each row's assets value with the same reversed x positions as fillKlineSeries. Only
	 * the line series gets points, so the buy, sell and circle series stay empty after the clear.
	 */
	private static void fillPriceSeries(ArrayList aList,
			SparseArray tradeMap, XYMultipleSeriesRenderer chartRenderer, XYSeries openSeries,
			XYSeries buySeries, XYSeries sellSeries, XYSeries closeSeries) {
		chartRenderer.clearXTextLabels();
		
		openSeries.clear();
		buySeries.clear();
		sellSeries.clear();
		closeSeries.clear();
		int count = aList.size();
		for (int i = count - 1; i >= 0; i--) {
			TradeRecord sc = (TradeRecord) aList.get(i);

			ArrayList trades = (ArrayList) tradeMap.get(sc.date);
			openSeries.add(count - i, sc.assets.doubleValue());
			// Labels the first plotted point (i = count - 1) and every row whose index is a
			// multiple of 10; with 25 rows, labels fall at x=1, 6, 16 and 26 (i = 24, 20, 10, 0).
			if(i % 10 == 0 || i == (count - 1))
				chartRenderer.addXTextLabel(count - i, "" + sc.date);
		}
	}
	
	
	
	/**
	 * Draws the list chosen by dataMode and returns early when that list is null, so a call with
	 * only a K-line list does nothing while dataMode is 1. The first call builds the renderer,
	 * dataset and chart view; later calls refill the same four series in place.
	 */
	private void updateChart(ArrayList kline, ArrayList trades,
			ArrayList limit) {
		if ((kline == null && dataMode == 0)
				|| (limit == null && dataMode == 1)) {
			return;
		}

		// Number of x positions; the x axis is later sized to count + 2 so the last point is not
		// drawn on the border.
		int count = 0;

		if (dataMode == 1) {
			count = limit.size();
		} else {
			count = kline.size();
		}

		// Groups trades by their integer date so the fill methods can look up all trades for a
		// row's date in one get.
		SparseArray list = new SparseArray();

		for (TradeRecord t1 : (ArrayList<TradeRecord>) trades) {
			ArrayList tmp = (ArrayList) list.get(t1.date);
			if (tmp == null) {
				tmp = new ArrayList();
			}
			tmp.add(t1);
			list.put(t1.date, tmp);
		}

		// 添加K线数据.
		XYMultipleSeriesRenderer chartRenderer = this.chartRenderer;
		XYMultipleSeriesDataset chartDataset = this.chartDataset;
		
		
		
		// A null renderer means the chart has not been built yet; the renderer and dataset fields
		// are assigned together here, so the else branch can rely on both.
		if (chartRenderer == null) {
			XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			this.chartRenderer = renderer;
			this.chartDataset = dataset;

			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(Color.argb(250, 0, 210, 250));

			XYSeries openSeries = new XYSeries("");
			XYSeries buySeries = new XYSeries("");
			XYSeries sellSeries = new XYSeries("");
			XYSeries closeSeries = new XYSeries("");

			
			if (dataMode == 0) {
				fillKlineSeries(kline, list, renderer, openSeries,
						buySeries, sellSeries, closeSeries);
				}
			else
				fillPriceSeries(limit, list, renderer, openSeries,
						buySeries, sellSeries, closeSeries);
				

			// Series order must match the renderer order below and the chart types passed to
			// getCombinedXYChartView: line, buy scatter, sell scatter, circle scatter.
			dataset.addSeries(openSeries);
			dataset.addSeries(buySeries);
			dataset.addSeries(sellSeries);
			dataset.addSeries(closeSeries);

			renderer.addSeriesRenderer(r);

			r = new XYSeriesRenderer();
			r.setColor(getResources().getColor(R.color.stock_red));
			r.setPointStyle(PointStyle.BUY_TEXT);

			renderer.addSeriesRenderer(r);

			r = new XYSeriesRenderer();
			r.setColor(getResources().getColor(R.color.stock_green));
			r.setPointStyle(PointStyle.SELL_TEXT);

			renderer.addSeriesRenderer(r);

			r = new XYSeriesRenderer();
			r.setColor(getResources().getColor(R.color.text_gray));
			r.setPointStyle(PointStyle.CIRCLE);
			r.setFillPoints(true);
			renderer.addSeriesRenderer(r);

			// Pads the y range by 20% of its span on both sides: min 100 and max 200 give an axis
			// from 80 to 220.
			double max = openSeries.getMaxY();
			double min = openSeries.getMinY();

			configureRenderer(renderer, "", "", "", count + 2,
					min - (max - min) * 0.2, max + (max - min) * 0.2);

			chartView = ChartFactory
					.getCombinedXYChartView(
							this,
							dataset,
							renderer,
							new String[] { "Line",
									"Scatter", "Scatter",
									"Scatter" });
			chartView.setClickable(true);

			renderer.setClickEnabled(true);
			renderer.setZoomEnabled(true, false);
			renderer.setPanEnabled(true, false);
			renderer.setSelectableBuffer(100);
			renderer.setShowLegend(true);
			renderer.setShowLegendSharp(false);

			// Clears the container's placeholder background before the chart view is added; this
			// runs only once because later calls take the else branch.
			chartContainer.setBackgroundDrawable(null);
			chartContainer.addView(chartView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		} else {
			if (dataMode == 0) {
				fillKlineSeries(kline, list, chartRenderer, chartDataset.getSeriesAt(0),
						chartDataset.getSeriesAt(1), chartDataset.getSeriesAt(2),
						chartDataset.getSeriesAt(3));
			} else
				fillPriceSeries(limit, list, chartRenderer, chartDataset.getSeriesAt(0),
						chartDataset.getSeriesAt(1), chartDataset.getSeriesAt(2),
						chartDataset.getSeriesAt(3));

			double max = chartDataset.getSeriesAt(0).getMaxY();
			double min = chartDataset.getSeriesAt(0).getMinY();

			configureRenderer(chartRenderer, "", "", "", count + 2,
					min - (max - min) * 0.2, max + (max - min) * 0.2);
		}

		if (chartView != null) {
			chartView.repaint();
		}

		// Hides the progress bar on every path that draws, including the first build.
		findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
	}

	/**
	 * Applies axis ranges and styling on each update. setXLabels(0) suppresses numeric x labels,
	 * so only the date labels added by the fill methods show. Pan and zoom are held to x from -4
	 * to xAxisMax and to the given y range.
	 */
	private static void configureRenderer(XYMultipleSeriesRenderer renderer, String t, String x,
			String y, double xAxisMax, double yAxisMin, double yAxisMax) {
		renderer.setXLabels(0);
		renderer.setYLabels(0x0a);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setZoomButtonsVisible(false);
		renderer.setPointSize(4.0F);
		renderer.setLegendHeight(15);
		renderer.setMarginsColor(Color.WHITE);

		renderer.setChartTitle(t);
		renderer.setXTitle(x);
		renderer.setYTitle(y);

		renderer.setXAxisMin(0.0);
		renderer.setXAxisMax(xAxisMax);
		renderer.setYAxisMin(yAxisMin);
		renderer.setYAxisMax(yAxisMax);

		renderer.setAxesColor(Color.BLACK);
		renderer.setLabelsTextSize(15.0F);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);

		renderer.setMargins(new int[] { 0, 10, 15, 0 });

		renderer.setPanLimits(new double[] { -4, xAxisMax, yAxisMin, yAxisMax });
		renderer.setZoomLimits(new double[] { -4, xAxisMax, yAxisMin, yAxisMax });
	}

	private void setInfoTabs(boolean a, boolean b) {
		infoTradeTab.setChecked(a);
		infoRuleTab.setChecked(b);
	}

	/**
	 * Dispatches replies by message code: 5179 carries either a page of trades or the full trend
	 * history, 5158 carries the price quote used for the account total, and 5164 carries K-line
	 * rows.
	 */
	@Override
	public void handleMessage(Message message) {
		ResponseData mData = null;
		
		switch (message.what) {
		case 5179: {
			// The "limit" parameter of the request rides back on the reply; "10000" marks the
			// full-history request sent below.
			if (RequestParams.getString("limit", message).equals("10000")) {
				// full trade history for the trend chart
				mData = (ResponseData) message.obj;

				if (mData != null && TextUtils.equals(mData.code, "200")
						&& mData.data != null) {
					limitList = (ArrayList) mData.data;

					if (limitList != null) {
						// Passes the page on screen as the trade list and the full history as the
						// data to plot.
						updateChart(null, klineList, limitList);
					} else {
						ToastUtil.show(R.string.stock_kline_null);
						findViewById(R.id.act_stock_progressbar).setVisibility(
								View.GONE);
					}
				} else {
					findViewById(R.id.act_stock_progressbar).setVisibility(
							View.GONE);
				}

				if (chartView != null) {
					chartView.repaint();
				}
				break;
			} else if (RequestParams.getInt("page", message) != pageIndex)
				break;

			ArrayList aList = null;

			mData = (ResponseData) message.obj;

			// An empty list is accepted only for page 1; an empty later page is handled as running
			// past the end.
			if (mData != null && TextUtils.equals(mData.code, "200")
					&& mData.data != null
					&& (pageIndex == 1 || !((ArrayList) mData.data).isEmpty())) {
				aList = (ArrayList) mData.data;
				this.klineList = aList;
				shownPage = pageIndex;

				// Only page 1 refreshes latestTrade and the account quote, since its first row is
				// taken as the newest trade.
				if (RequestParams.getInt("page", message) == 1) {
					// An empty page 1 leaves no latest trade, so no totals are computed.
					this.latestTrade = aList.isEmpty() ? null : (TradeRecord) aList.get(0);

					String code = this.menu.code;
					// Builds the "like" filter by pasting the menu code into a quoted menu_code
					// condition.
					String limit = "menu_code = '" + code + "'";
					Date now = new Date(System.currentTimeMillis());
					SimpleDateFormat formater = new SimpleDateFormat(
							Constants.DATE_FORMATS[14], Locale.CHINA);
					message = Message.obtain(null,
							5158);
					RequestParams.put("like", limit, message);
					// Asks for one quote in a window from ten days before now up to today,
					// formatted with the chosen date pattern.
					RequestParams.put("stime", DataManager
							.formatDaysBefore(now, 10), message);
					RequestParams.put("etime", formater.format(now), message);
					RequestParams.put("limit", "1",
							message);
					RequestParams.setCacheable(message, false);
					RequestParams.prepare(message);
					client.send(message);
				}

				int total = 4;
				// A page shorter than 4 rows beyond page 1 marks the end, which disables the down
				// button. A short page 1 does not, so down can still be tried once and the empty
				// reply handles it.
				if (aList.size() < total && pageIndex != 1) {
					noMorePages = true;
				}

				if (limitList == null) {
					message = Message.obtain(null,
							5179);
					RequestParams.put("code", this.menu.code, message);
					RequestParams.put("limit", "10000", message);
					RequestParams.put("page", 1, message);
					RequestParams.setCacheable(message, false);
					RequestParams.prepare(message);

					client.send(message);
				}

				if (adapter == null) {
					adapter = new BusinessAdapter(this, aList);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(this);
				} else {
					adapter.setData(aList);
					adapter.notifyDataSetChanged();
				}

				// While the full history is still on its way, the progress bar stays up; the
				// history reply hides it.
				if (limitList != null) {
					findViewById(R.id.act_stock_progressbar).setVisibility(
							View.GONE);
				}
			} else {
				// Steps back past a missing page so pageIndex again names the page still on
				// screen.
				if (pageIndex != 1) {
					pageIndex--;
					noMorePages = true;

					ToastUtil
							.show(R.string.stock_trade_nodown_page);
					findViewById(R.id.act_stock_progressbar).setVisibility(
							View.GONE);
				} else {
					ToastUtil.show(R.string.data_null);
					findViewById(R.id.act_stock_progressbar).setVisibility(
							View.GONE);
				}

			}

			if (chartView != null) {
				chartView.repaint();
			}
			break;
		}

		case 5158: {
			mData = (ResponseData) message.obj;

			if (mData == null || mData.data == null) {
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_stock_progressbar).setVisibility(
						View.GONE);
			} else {
				ArrayList quotes = (ArrayList) mData.data;

				if (quotes != null && quotes.size() > 0) {
					StockQuote bankQuote = (StockQuote) quotes.get(0);

					if (latestTrade != null) {
						Double currencyValue = Double
								.parseDouble(bankQuote.price)
								* latestTrade.holdings;

						Double deposit = 0.0;
						Double fee = 0.0;

						
						// Values the holdings at the quoted price, times 100 for non-metal items,
						// then adds available, frozen and other cash. Example: price 10, holdings
						// 50, non-metal, cash sums 100000 gives 10*50*100 + 100000 = 150000.
						Double funds = (menu.type.equals("metal")) ? (currencyValue
								+ latestTrade.availableCash + latestTrade.frozenCash + latestTrade.otherAmount)
								: (currencyValue * 100 + latestTrade.availableCash
										+ latestTrade.frozenCash + latestTrade.otherAmount);
						
						
						// return rate against a base of 150000
						Double rate = (funds - 150000) / 150000 * 100;

						// Shows at most two decimals and no trailing zeros: 12.5 prints as "12.5".
						DecimalFormat df = new DecimalFormat("#.##");

						totalView.setText(df.format(funds) + "");
						
						rateView.setText(df.format(rate) + "%");
					}
				}
			}
			break;
		}

		case 5164: {
			mData = (ResponseData) message.obj;

			if (mData != null && TextUtils.equals(mData.code, "200")) {
				ArrayList kline = (ArrayList) mData.data;

				if (kline != null) {
					// With dataMode at 1 this call returns at once, because no trend list is
					// passed.
					updateChart(kline, klineList, null);
				} else {
					ToastUtil.show(R.string.stock_kline_null);
					findViewById(R.id.act_stock_progressbar).setVisibility(
							View.GONE);
				}
			} else {
				ToastUtil.show(R.string.stock_kline_null);
				findViewById(R.id.act_stock_progressbar).setVisibility(
						View.GONE);
			}
			break;
		}
		}
	}

	@Override
	public void handleError(Message message) {
		switch (message.what) {
		case 5179: {
			Toast.makeText(getApplicationContext(), R.string.feedback_failed,
					Toast.LENGTH_LONG).show();

			// Only a failed page request rolls pageIndex back to the shown page; a failed
			// full-history request leaves paging alone.
			if (!"10000".equals(RequestParams.getString("limit", message))) {
				pageIndex = shownPage;
			}

			if (chartView != null) {
				chartView.repaint();
			}

			break;
		}
		case 5164: {
			ToastUtil.show(R.string.stock_kline_null);
			break;
		}
		}

		// Runs for every error code, so a failed request never leaves the busy lock set.
		findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.act_business_up:
			// A visible progress bar means a request is in flight; ignoring the click keeps
			// pageIndex from moving twice before a reply.
			if (findViewById(R.id.act_stock_progressbar).getVisibility() == View.VISIBLE) {
				return;
			}

			if (pageIndex == 1) {
				Toast.makeText(getApplicationContext(),
						R.string.stock_trade_noup_page, Toast.LENGTH_SHORT)
						.show();
			} else {
				findViewById(R.id.act_stock_progressbar).setVisibility(
						View.VISIBLE);

				pageIndex--;
				// Moving up always leaves pages below, so the end-of-list flag is reset.
				noMorePages = false;
				requestPage(pageIndex);
			}

			break;
		case R.id.act_business_down:
			if (findViewById(R.id.act_stock_progressbar).getVisibility() == View.VISIBLE) {
				return;
			}

			if (noMorePages) {
				Toast.makeText(getApplicationContext(),
						R.string.stock_trade_nodown_page, Toast.LENGTH_SHORT)
						.show();
			} else {
				findViewById(R.id.act_stock_progressbar).setVisibility(
						View.VISIBLE);
				// pageIndex moves ahead before the reply; handleMessage or handleError steps it
				// back if the page turns out empty or fails.
				pageIndex++;
				requestPage(pageIndex);
			}
			break;
		// The two tabs switch between the trade and rule panels and keep the checked states in
		// step through setInfoTabs.
		case R.id.act_business_infor1:
			findViewById(R.id.act_stock_trade).setVisibility(View.VISIBLE);
			findViewById(R.id.act_stock_rule).setVisibility(View.GONE);
			setInfoTabs(true, false);
			break;
		case R.id.act_business_infor2:
			findViewById(R.id.act_stock_trade).setVisibility(View.GONE);
			findViewById(R.id.act_stock_rule).setVisibility(View.VISIBLE);
			setInfoTabs(false, true);
			break;
		}
	}

	/**
	 * Binds the views and listeners, loads the info page into the WebView, and sends the page-1
	 * request that starts the reply chain in handleMessage.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_stock_business);

		this.client = RequestSender.getInstance(this);

		Intent intent = getIntent();
		this.menu = (MenuItem2) intent.getSerializableExtra("menu");

		chartContainer = (LinearLayout) findViewById(R.id.act_stock_imageView);

		webView = (WebView) findViewById(R.id.act_stock_webview);

		upButton = (Button) findViewById(R.id.act_business_up);
		downButton = (Button) findViewById(R.id.act_business_down);
		infoTradeTab = (CheckedTextView) findViewById(R.id.act_business_infor1);
		infoRuleTab = (CheckedTextView) findViewById(R.id.act_business_infor2);

		nameView = (TextView) findViewById(R.id.act_stock_name);
		totalView = (TextView) findViewById(R.id.act_stock_total);
		rateView = (TextView) findViewById(R.id.act_stock_rate);
		moneyView = (TextView) findViewById(R.id.act_stock_money);

		listView = (ListView) findViewById(R.id.act_business_list);

		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		infoTradeTab.setOnClickListener(this);
		infoRuleTab.setOnClickListener(this);

		// Metal items show only the name and use the metal info page; other items add the code in
		// brackets and use the stock info page.
		if (this.menu.type.equals("metal")) {
			nameView.setText(this.menu.name);
			infoPageUrl = AssetReader.readAsset(this,
					"upload/android/yocai/metal/operate_info.html").replace(
					"9882", "9883");
		} else {
			nameView.setText(this.menu.name + "(" + this.menu.code + ")");
			infoPageUrl = AssetReader.readAsset(this,
					"upload/android/yocai/stock/operate_info.html").replace(
					"9882", "9883");
		}

		// Shown before the first request so paging clicks are ignored until page 1 answers.
		findViewById(R.id.act_stock_progressbar).setVisibility(View.VISIBLE);

		webView.setBackgroundColor(getResources().getColor(R.color.bg_normal));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setFocusableInTouchMode(false);
		// 2 is WebSettings.LOAD_NO_CACHE, so together with clearCache the info page is fetched
		// fresh.
		webView.getSettings().setCacheMode(2);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.clearCache(true);
		webView.loadUrl(infoPageUrl);

		String pageUrl = infoPageUrl;

		requestPage(this.pageIndex);
	}

	protected void onDestroy() {
		// Releases the sender and nulls the field; the null check lets a repeated call pass
		// without a second release.
		if (client != null) {
			client.release();
			client = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int item, long id) {
		// The tapped row's record and the menu item travel as extras to BusinessDetailAct.
		TradeRecord trade = adapter.getTrade(item);

		Intent intent = new Intent(this, BusinessDetailAct.class);
		intent.putExtra("data", trade);
		intent.putExtra("menu", this.menu);
		startActivity(intent);
	}

}
