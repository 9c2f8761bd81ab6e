/*
 * Shows one stock's K-line chart for the day, week or month period with the analyst's trade
 * records drawn over it, and lists those records below. Work runs through handleMessage. The
 * records reply (5214) stores the records, reads stored bars through loadHistory, and then either
 * uses them or asks for the missing range. Bar replies (5163, 5164) set klines, and quote replies
 * (5158) keep a live day, week or month bar in dayStock, weekStock or monthStock. Most replies end
 * in showUserGuide, which draws nothing until records, bars and a quote have all arrived, then
 * rebuilds the whole dataset and renderer.
 */
package com.wellato.android.yocai.cj;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.NewGraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.NewKLineRangeCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 个股画法
 */
public class TradeMindDetailsAct extends AbsListHome implements NewGraphicalView.OnTouched
{	
	/**
	 * Live aggregate bars for the current day, week and month. The week and month bars are built
	 * once by pickComplicate and then widened by mergeBar on each later quote.
	 */
	private StockComplicate		dayStock;
	private StockComplicate		weekStock;
	private StockComplicate		monthStock;
	/**
	 * 0 is day, 1 is week and 2 is month, and 5158 also treats -1 as day. The value is parsed from
	 * the TYPE extra, so a missing extra makes onCreate throw.
	 */
	private int					periodType;				// KLine period
	private String				code;					// Stock code
	private GraphicalView		chartView;				// Chart
	private LinearLayout		chartContainer;
	/**
	 * The quote seen by the previous merge; mergeBar uses it to turn running volume and amount
	 * totals into increments. It stays null until the first merge has run.
	 */
	private com.wellato.android.yocai.data2.StockQuote			prevBar;				// The previous kline
	private com.wellato.android.yocai.data2.StockQuote			latestBar;				// The new kline
	private boolean				loaded	= false;		// data is loaded complete
	/**
	 * Bars are kept newest first: index 0 holds the latest date, which is why drawing walks the
	 * list backwards and new bars are inserted at the front.
	 */
	private ArrayList			klines;					// Stock kline from local store and new loaded
	/**
	 * Trade records from the 5214 reply; each gives a start and end date, a start and end price,
	 * and a tag.
	 */
	private ArrayList			stocks;					// Trade mind records

	private XYMultipleSeriesDataset			dataset;				// Chart data infoMation set
	private XYMultipleSeriesRenderer			renderer;				// Chart render

	/**
	 * One int[2] per record, holding the klines indexes whose tdate equals the record's start and
	 * end date. An entry is left at 0 (the newest bar) when its date is not found. Entries are
	 * appended on every showUserGuide call and read by record position.
	 */
	private ArrayList			indexPairs		= new ArrayList();
	/**
	 * The current date as text in DATE_FORMATS[9], refreshed in onResume. 5214 parses it as an
	 * int, so it must be numeric and set before that reply.
	 */
	private String				today;
	private TradeMindAdapter2	adapter16;
	com.wellato.android.yocai.model.TradeMind	stock;
	/**
	 * The tdate of the newest stored bar, compared with today in 5214.
	 */
	private int					lastTradeDate;			// marker last trade date.
	/**
	 * True when the chart's last OHLC group is the live bar appended after klines. 5158 only
	 * rewrites that group while this holds.
	 */
	private boolean				hasNewBar		= true;

	/**
	 * Reads up to barCount(curr_type) stored bars for code up to today; the count and type are
	 * passed as strings. Every caller treats the list's first item as the newest bar.
	 */
	private ArrayList loadHistory(int curr_type)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA);
		String currDate = sdf.format(new Date(System.currentTimeMillis()));
		ArrayList list = DataManager.getInstance(this).queryComplicate(code, currDate, "" + barCount(curr_type), curr_type + "");
		return list;
	}

	@Override 
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
        setRefreshEnabled(false);
		// This record supplies the analyst name shown in the title.
		stock = (com.wellato.android.yocai.model.TradeMind) getIntent().getSerializableExtra("data");
		code = getIntent().getStringExtra("code");
		periodType = Integer.parseInt(getIntent().getStringExtra("TYPE"));
		chartContainer = (LinearLayout) findViewById(R.id.ll_chart);
		// handler11 is built by its field initializer at construction, so it already exists here
		// even though it is declared further down.
		handler11.sendEmptyMessage(65538);
		((TextView) findViewById(R.id.act_list_title)).setText("分析师:"+stock.analyst);
	}

	/**
	 * Overwrites sc with a quote. The text of time before the first space becomes tdate, and
	 * price, volume, changeRate and amount fill close, cnt, wrange and money. When time parses
	 * under DATE_FORMATS[14] with an hour before 6, the date is re-derived from the parsed time
	 * through DataManager.formatDate. A parse failure is printed and the split date is kept. Any
	 * non-numeric price field throws NumberFormatException.
	 */
	private static void copyBar(com.wellato.android.yocai.data2.StockQuote bar, StockComplicate sc)
	{
		String data = bar.time.trim().split(" ")[0];
		SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMATS[14], Locale.CHINA);
		final Calendar c =Calendar.getInstance();
		try
		{
			c.setTime(sdf.parse(bar.time.trim()));
			if (c.get(Calendar.HOUR_OF_DAY) < 6)
				data = DataManager.formatDate(c.getTime());
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		sc.tdate = Integer.parseInt(data);
		sc.high = Double.parseDouble(bar.high);
		sc.low = Double.parseDouble(bar.low);
		sc.open = Double.parseDouble(bar.open);
		sc.close = Double.parseDouble(bar.price);
		sc.cnt = Double.parseDouble(bar.volume);
		sc.wrange = Double.parseDouble(bar.changeRate);
		sc.money = Double.parseDouble(bar.amount);
	}

	/**
	 * Folds a newer quote into an aggregate bar: high and low only widen, and close follows the
	 * quote. Volume and amount are treated as running totals, so only the growth since prevBar is
	 * added; a previous volume of 1000 and a new one of 1500 adds 500. With no prevBar the method
	 * stops after the prices, since there is nothing to diff against.
	 */
	private static void mergeBar(com.wellato.android.yocai.data2.StockQuote bar, com.wellato.android.yocai.data2.StockQuote prevBar, StockComplicate sc)
	{
		double high = Double.parseDouble(bar.high);
		if (high > sc.high)
			sc.high = high;
		double low = Double.parseDouble(bar.low);
		if (low < sc.low)
			sc.low = low;
		sc.close = Double.parseDouble(bar.price);
		if (prevBar == null)
			return;
		try
		{
			// A date part that is not an integer leaves tdate unchanged.
			sc.tdate = Integer.parseInt(bar.time.split(" ")[0]); 
		} catch (Exception e)
		{
		}
		sc.cnt += Double.parseDouble(bar.volume) - Double.parseDouble(prevBar.volume);
		sc.money += Double.parseDouble(bar.amount) - Double.parseDouble(prevBar.amount);
	}

	/**
	 * Bars to keep per period: day 300+60 = 360, week 200+8 = 208, month 100+20 = 120. Any other
	 * type gives 0.
	 */
	private static int barCount(int curr)
	{
		int barCount = 0;
		switch (curr)
		{
		case 0:
			barCount = 300 + 60;
			break;
		case 1:
			barCount = 200 + 8;
			break;
		case 2:
			barCount = 100 + 20;
			break;
		}
		return barCount;
	}

	/**
	 * Five spare slots past the last bar leave room to the right of the newest candle; the result
	 * is 0 when there are no bars.
	 */
	private int xAxisMax()
	{
		if (klines == null)
		{
			return 0;
		}
		return klines.size() + 5;
	}

	/**
	 * Builds the live bar for a period. Day returns dayStock as it is. Week and month load the
	 * stored aggregate for today and fold dayStock into it: close comes from the day, and high and
	 * low are widened. With no dayStock the stored bar is returned as is.
	 */
	private StockComplicate pickComplicate(int currType)
	{
		StockComplicate stockComplicate = dayStock;
		StockComplicate sc = new StockComplicate();
		switch (currType)
		{
		case 0:
			return dayStock; // no need go database
		case 1:
			sc = DataManager.getInstance(this).loadComplicate(1, code, today);
			break;
		case 2:
			sc = DataManager.getInstance(this).loadComplicate(2, code, today);
			break;
		default:
			break;
		}
		// no data
		if (stockComplicate == null)
		{
			return sc;
		}

		// data error
		if (sc.close < 0.1)
		{
			// stored bar has no valid price
			return stockComplicate;
		}

		// merge
		sc.close = stockComplicate.close;
		if (sc.high < stockComplicate.high)
			sc.high = stockComplicate.high;
		if (sc.low > stockComplicate.low)
			sc.low = stockComplicate.low;
		// Equal dates mean the stored aggregate already holds this day's volume and money, so they
		// are added only when the dates differ.
		if (sc.tdate != stockComplicate.tdate)
		{
			sc.tdate = stockComplicate.tdate;
			sc.cnt += stockComplicate.cnt;
			sc.money += stockComplicate.money;
		}
		return sc;
	}

	/**
	 * Rebuilds the chart from scratch. Series 0 holds the candles, followed by three series per
	 * record: a line from the start price to the end price, a filled circle, and a text label at
	 * the start. pms names the chart type of each series in the same order, hence stocks.size()*3
	 * + 1 slots, and the chart is only created when that count matches the dataset.
	 */
	private void showUserGuide()
	{
		if (stocks == null || klines == null || latestBar == null)
			return;

		String pm = ((com.wellato.android.yocai.model.TradeMind) stocks.get(0)).name;
		renderer = new XYMultipleSeriesRenderer();
		dataset = new XYMultipleSeriesDataset();

		// render label
		String[] pms = new String[stocks.size() * 3 + 1];
		int pms_index = 0;
		pms[pms_index++] = "NewKLineRangeBar";
		NewKLineRangeCategorySeries rangeSeries = new NewKLineRangeCategorySeries("");
		// Candles and x labels are added only on the first record's pass; every pass locates that
		// record's dates.
		for (int i = 0; i < stocks.size(); i++)
		{
			int[] d;
			d = new int[2];
			for (int k = klines.size() - 1; k >= 0; k--)
			{
				StockComplicate sc = (StockComplicate) klines.get(k);
				if (i == 0)
				{
					rangeSeries.add(sc.close, sc.open, sc.high, sc.low);
					// Labels every 20th bar plus the oldest and newest bars. x is klines.size() -
					// k, so the oldest bar sits at 1 and the newest at size.
					if (k % 20 == 0 || k == klines.size() - 1 || k == 0)
					{
						renderer.addXTextLabel(klines.size() - k, new StringBuilder(String.valueOf(sc.tdate)).toString());
					}
				}
				if (((com.wellato.android.yocai.model.TradeMind) stocks.get(i)).startDate == sc.tdate)
				{
					d[0] = k;
				}
				if (((com.wellato.android.yocai.model.TradeMind) stocks.get(i)).endDate == sc.tdate)
				{
					d[1] = k;
				}
			}
			indexPairs.add(d);
		}
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		// Week and month reuse the cached live bar when there is one; otherwise pickComplicate
		// builds it, which for day means dayStock.
		final StockComplicate sc = periodType == 1 && weekStock != null ? weekStock : periodType == 2 && monthStock != null ? monthStock : pickComplicate(periodType);
		switch (periodType)
		{
		case 0:
		{
			if (sc != null)
			{
				final Calendar c2 = DataManager.toCalendar(new StringBuilder(String.valueOf(sc.tdate)).toString());
				// The live day bar is drawn only if it is newer than the newest stored bar and
				// does not fall on a Saturday or Sunday.
				if (((StockComplicate) klines.get(0)).tdate < sc.tdate && c2.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && c2.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
				{
					hasNewBar = true;
				}else{
					hasNewBar = false;
				}
			}else{
				hasNewBar = false;
			}
			break;
		}
		case 1:
		{
			// Days back to this week's Monday. Calendar numbers Sunday 1 and Monday 2, so Monday
			// gives 0 and Friday gives 4, while Sunday's -1 becomes 7 - 2 + 1 = 6.
			int weekDate = c.get(Calendar.DAY_OF_WEEK) - 2;
			if (weekDate < 0)
			{
				weekDate = Calendar.SATURDAY - 2 + 1;
			}
			// The first eight characters of the shifted date are read as that Monday's integer
			// tdate.
			int weekMondayStock = Integer.parseInt(DataManager.formatDaysBefore(new Date(System.currentTimeMillis()), weekDate).substring(0, 8));
			// A new week bar is appended only when the stored bars stop before this Monday and the
			// live bar reaches it; that live bar is then cached in weekStock.
			if (((StockComplicate) klines.get(0)).tdate < weekMondayStock)
			{
				if (sc != null && sc.tdate >= weekMondayStock)
				{
					hasNewBar = true;
					weekStock = sc;
				}else{
					hasNewBar = false;
				}
			}else{
				hasNewBar = false;
			}
			break;
		}
		case 2:
		{
			// Days back to the first of the month: day 15 gives 14.
			int monthDate = c.get(Calendar.DAY_OF_MONTH) - 1;
			int monthFirstStock = Integer.parseInt(DataManager.formatDaysBefore(new Date(System.currentTimeMillis()), monthDate).substring(0, 8));
			if (((StockComplicate) klines.get(0)).tdate < monthFirstStock)
			{
				if (sc != null && sc.tdate >= monthFirstStock)
				{
					monthStock = sc;
					hasNewBar = true;
				}else{
					hasNewBar = false;
				}
			}else{
				hasNewBar = false;
			}
			break;
		}
		default:
			break;
		}
		// The live bar goes after all stored candles, so it becomes the last group of four points
		// in series 0.
		if (hasNewBar && sc != null)
			rangeSeries.add(sc.close, sc.open, sc.high, sc.low);

		XYSeries ds = rangeSeries.toXYSeries();
		dataset.addSeries(ds);
		XYSeriesRenderer f = new XYSeriesRenderer();
		f.setColor(Color.argb(250, 0, 210, 250));
		f.setDisplayChartValues(false);
		renderer.addSeriesRenderer(f);

		// Markers sit 1/40 of the price range above the start price: a range from 10 to 30 lifts
		// them by 0.5.
		double base = (ds.getMaxY() - ds.getMinY()) / 40;
		int pms_limit = klines.size();
		for (int i = 0; i < stocks.size(); i++)
		{
			com.wellato.android.yocai.model.TradeMind stock = (com.wellato.android.yocai.model.TradeMind) stocks.get(i);
			XYSeries hl = new XYSeries("");
			XYSeriesRenderer es = new XYSeriesRenderer();
			// x positions use the same size - k mapping as the candles, so the line runs from the
			// start candle to the end candle.
			hl.add(pms_limit - ((int[]) indexPairs.get(i))[0], stock.startPrice);
			hl.add(pms_limit - ((int[]) indexPairs.get(i))[1], stock.endPrice);
			dataset.addSeries(hl);
			es.setLineWidth(3.0F);
			es.setColor(getResources().getColor(R.color.black));
			renderer.addSeriesRenderer(es);

			pms[pms_index++] = "Line";
			hl = new XYSeries("" + stock.tag);
			hl.add(pms_limit - ((int[]) indexPairs.get(i))[0], stock.startPrice + base);
			dataset.addSeries(hl);
			es = new XYSeriesRenderer();
			es.setPointStyle(PointStyle.BIG_CIRCLE);
			es.setColor(getResources().getColor(R.color.stock_red));
			es.setFillPoints(true);
			renderer.addSeriesRenderer(es);
			renderer.setPointSize(6.0F);
			pms[pms_index++] = "Scatter";

			hl = new XYSeries("" + stock.tag);
			hl.add(pms_limit - ((int[]) indexPairs.get(i))[0], stock.startPrice + base);
			dataset.addSeries(hl);
			es = new XYSeriesRenderer();
			es.setPointStyle(PointStyle.TEXT2);
			es.setColor(getResources().getColor(R.color.bg_normal));
			es.setLineWidth(8.0F);
			renderer.addSeriesRenderer(es);
			pms[pms_index++] = "Scatter";

		}
		XYMultipleSeriesRenderer r = this.renderer;
		// The initial window shows the newest 100 day bars, 90 week bars or 100 month bars;
		// shorter histories start at 0.
		int minx = 0;
		if (klines == null)
		{
			minx = 0;
		} else
		{
			int len = klines.size();
			switch (periodType)
			{
			case 0:
				if (len > 100)
				{
					minx = len - 100;
				}
				break;
			case 1:
				if (len > 18 * 5)
				{
					minx = len - 18 * 5;
				}
				break;
			case 2:
				if (len > 100)
				{
					minx = len - 100;
				}
				break;
			}
		}
		double minX = minx;
		double maxX = xAxisMax();
		double minY = ds.getMinY();
		double maxY = ds.getMaxY();

		r.setXLabels(0);
		r.setYLabels(10);
		r.setShowGrid(true);
		r.setXLabelsAlign(Paint.Align.RIGHT);
		r.setYLabelsAlign(Paint.Align.LEFT);
		r.setZoomButtonsVisible(false);
		r.setPointSize(6.0F);
		r.setBarSpacing(-0.3);
		r.setAntialiasing(true);
		r.setMarginsColor(Color.WHITE);
		r.setChartTitle("");
		r.setXTitle("");
		r.setYTitle("");
		r.setXAxisMin(minX);
		r.setXAxisMax(maxX);
		r.setYAxisMin(minY);
		r.setYAxisMax(maxY);
		r.setAxesColor(Color.BLACK);
		r.setLabelsTextSize(15F);
		r.setXLabelsColor(Color.BLACK);
		r.setYLabelsColor(0, Color.BLACK);
		r.setMargins(new int[]
		{ 0, 10, 15, 0 });
		// Panning and zooming are bounded to x from -4 to xAxisMax and to the full price range of
		// the candles.
		r.setPanLimits(new double[]
		{ -4, xAxisMax(), minY, maxY });
		r.setZoomLimits(new double[]
		{ -4, xAxisMax(), minY, maxY });
		chartContainer.removeAllViews();
		if (dataset != null && renderer != null && pms.length == dataset.getSeriesCount())
		{
			chartView = ChartFactory.getNewCombinedXYChartView(this, dataset, renderer, pms, this);
		}
		chartView.setClickable(true);
		renderer.setClickEnabled(true);
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(true, false);
		renderer.setSelectableBuffer(100);
		renderer.setShowLegend(false);
		renderer.setShowLegendSharp(false);
		renderer.setLegendHeight(40);
		chartContainer.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		chartContainer.setBackgroundDrawable(null);
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		// The list adapter is created once; later rebuilds only swap in the new records.
		if (adapter16 == null)
		{
			adapter16 = new TradeMindAdapter2(this, this, stocks);
			getListView().setAdapter(adapter16);
		} else
		{
			adapter16.items = stocks;
			adapter16.notifyDataSetChanged();
		}
	}

	/**
	 * Touches reach the chart only after the progress bar is hidden, and false is returned on
	 * every path.
	 */
	@Override
	public final boolean onGraphicalViewTouched(MotionEvent ev)
	{
		// When chart is loading, don't touch the chart
		if (chartView != null && !(findViewById(R.id.act_list_progressbar).isShown()))
		{
			chartView.dealTouchEvent(ev);
		}
		return false;
	}

	@Override
	protected final void setupContent(FrameLayout leftLayout)
	{
		setContentView(R.layout.act_trade_mind_details_tab);
	}

	long	lastUpdate	= 0;
	float	scrollX		= -1;
	float	scrollY		= 0;

	/**
	 * today is recomputed on each resume, so a screen left open past midnight compares against the
	 * new date.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA);
		today = sdf.format(new Date(System.currentTimeMillis()));
	}

	private Handler	handler11	= new TradeMindDetailsHandler(this);

	/**
	 * Dispatches replies by what: 5163 and 5164 supply bars, 5158 the latest quote, and 5214 the
	 * trade records. Unknown codes return without drawing.
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		boolean found = false;
		int order;
		switch (msg.what)
		{
		case 5163:
		{
			// A bar reply replaces klines outright; an empty list shows a toast and returns
			// without drawing.
			loaded = true;
			ResponseData rData = (ResponseData) msg.obj;
			if (rData != null && TextUtils.equals(rData.code, "200") && rData.data != null)
			{
				ArrayList arr = (ArrayList) rData.data;
				if (arr == null || arr.size() == 0)
				{
					ToastUtil.show(R.string.stock_kline_null);
					return;
				}
				klines = arr;
			} else
			{
				ToastUtil.show(R.string.stock_kline_null);
			}
			showUserGuide();
		}
			return;
		case 5164:
		{
			loaded = true;
			ResponseData rData = (ResponseData) msg.obj;
			if (rData != null)
			{
				if (TextUtils.equals(rData.code, "200"))
				{
					ArrayList arr = (ArrayList) rData.data;
					ArrayList local = loadHistory(periodType);
					if (local != null)
					{
						StockComplicate sc = (StockComplicate) local.get(0);
						// Walks the reply from oldest to newest while sc holds the newest date
						// seen, and puts only bars newer than it at the front. This keeps local
						// newest first and skips dates already stored. With a stored newest date D
						// and a reply of D+2, D+1, D, the walk skips D, then puts D+1 and then D+2
						// in front.
						if (arr != null && arr.size() > 0) // http bars in date desc order
						{
							final int size = arr.size();
							for (int i = 0; i < size; i++)
							{
								StockComplicate sq = (StockComplicate) arr.get(size - 1 - i);
								if (sc.tdate < sq.tdate)
									local.add(0, sq);
								else
									sq = sc;
								sc = sq;
							}
							// Trims to the period's bar count, dropping the oldest bars.
							if (local.size() > barCount(periodType))
								local = new ArrayList(local.subList(0, barCount(periodType)));
						}
						klines = local;
					} else
					{
						ToastUtil.show(R.string.stock_kline_null);
					}
				} else
				{
					ToastUtil.show(R.string.stock_kline_null);
				}
			} else
			{
				ToastUtil.show(R.string.stock_kline_null);
			}
			showUserGuide();
		}
			return;
		case 5158:
		{
			ResponseData rData = (ResponseData) msg.obj;
			if (rData != null && TextUtils.equals(rData.code, "200") && rData.data != null)
			{
				ArrayList arr = (ArrayList) rData.data;
				if (arr.size() > 0)
				{
					// Only the first bar of the quote reply is used.
					latestBar = (com.wellato.android.yocai.data2.StockQuote) arr.get(0);
					StockComplicate sc;
					// catch up
					final com.wellato.android.yocai.data2.StockQuote linkBar = prevBar;
					switch (periodType)
					{
					case -1: // not period, it's day
					case 0: // day
						sc = dayStock;
						if (sc == null)
						{
							dayStock = new StockComplicate();
							sc = dayStock;
						}
						copyBar(latestBar, sc);
						break;
					case 1: // week
					{
						sc = weekStock;
						if (sc == null)
						{
							sc = pickComplicate(periodType);
							if (sc == null)
							{
								sc = new StockComplicate();
								copyBar(latestBar, sc);
							}
							weekStock = sc;
						} else
						{
							// The first merge after the bar is built has no prevBar and only
							// updates prices; volume and amount start growing from the next quote
							// on.
							mergeBar(latestBar, linkBar, sc);
							prevBar = latestBar;
						}
						break;
					}
					case 2: // month
					{
						sc = monthStock;
						if (sc == null)
						{
							sc = pickComplicate(periodType);
							if (sc == null)
							{
								sc = new StockComplicate();
								copyBar(latestBar, sc);
							}
							monthStock = sc;
						} else
						{
							mergeBar(latestBar, linkBar, sc);
							prevBar = latestBar;
						}
						break;
					}
					default:
						sc = null;
					}
					// The live candle is redrawn in place only when it was drawn as the last
					// candle.
					if (periodType != -1 && hasNewBar && dataset != null)
					{
						XYSeries series = dataset.getSeriesAt(0);
						if (series != null)
						{
							// Series 0 stores four points per candle, so limit / 4 is the candle
							// count and the last four points belong to the live candle. With 120
							// points there are 30 candles, and the rewritten points go at x = 30
							// with tiny offsets so all four share one slot.
							int limit = series.getItemCount();
							int count = 4; // OHLC
							if (limit >= count)
							{
								int limit2 = series.getItemCount() / count;
								series.remove(limit - 1);
								series.remove(limit - 2);
								series.remove(limit - 3);
								series.remove(limit - 4);
								series.add((int) (limit2), sc.close);
								series.add(limit2 + 0.000001, sc.open);
								series.add(limit2 + 0.000002, sc.low);
								series.add(limit2 + 0.000003, sc.high);
								if (chartView != null)
								{
									chartView.repaint();
								}
							}
						}
					}
				}
				break;
			}
			// Reached only when the quote reply is missing, is not code 200, or has no data; a
			// good reply breaks out above.
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		}
			break;
		// Trade records have arrived: decide whether the stored bars are current or which range to
		// fetch, then ask for the latest quote.
		case 5214:
		{
			ResponseData rData = (ResponseData) msg.obj;
			if (rData != null && TextUtils.equals(rData.code, "200") && rData.data != null)
			{
				ArrayList arr = (ArrayList) rData.data;
				if (arr.size() > 0)
					stocks = arr;
				else
					ToastUtil.show(R.string.data_null);
			} else
			{
				ToastUtil.show(R.string.network_error);
			}
			found = false;
			order = (int) periodType;
			ArrayList local = loadHistory(order);
			if (local != null)
			{
				StockComplicate sc = (StockComplicate) local.get(0);
				lastTradeDate = sc.tdate;
				final int today_ = Integer.parseInt(today);
				// Day and week need the newest stored bar dated today. Month only needs the same
				// year and month, since dividing by 100 drops the day digits.
				if (order == 1)// week   
				{
					if (lastTradeDate == today_)
					{
						found = true;
					}
				}else if(order == 0){ // day
					if (lastTradeDate == today_)
					{
						found = true;
					}
				}else{  //month
					if (lastTradeDate / 100 == today_ / 100)
					{
						found = true;
					}
				}
				if (found)
				{
					klines = local;
					loaded = true;
				} else
				{
					// tdate is year*10000 + month*100 + day, split back into a Date here. Fetching
					// resumes on the day after the last stored bar and runs through today.
					Date last = new Date(lastTradeDate / 10000 - 1900, lastTradeDate / 100 % 100 - 1, lastTradeDate % 100);
					StockComplicate.getComplicateKline2(order, DataManager.shiftDate(last, 1), today_, code, getDataManager());
				}

			} else
			{
				// With no stored bars, the full history for the period is fetched.
				StockComplicate.getComplicateKline(order, code, today, getDataManager());
			}
			// The quote is requested in every case; latestBar is set only by a 5158 reply, and
			// nothing is drawn without it.
			com.wellato.android.yocai.data2.StockQuote.request("0", code, getDataManager());
		}
			break;
		default:
			return;
		}
		showUserGuide();
	}
}
