/*
 * Shows technical-analysis results for the item in the MenuItem2 passed in, whose type is gegu,
 * dapan or metal, on a realtime tab and on day, week and month tabs. onCreate sends a quote
 * request. Its reply loads the analysis meta from the cache or the network, and refreshViews fills
 * the realtime tab once both quote and meta are present. A period tab sets period, then loadKline
 * fetches K-line bars and meta (each from today's cache when possible) and requestIndicatorList
 * fetches the fund-flow list. Replies arrive in handleMessage by msg.what, clear in-flight flags
 * and call showFallbackConclusion or loadBasicConclusion, which turn the meta's status codes into
 * summary rows and per-indicator rows.
 */
package com.wellato.android.yocai.cj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.data2.IndicatorValue;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.data2.SupportLevel;
import com.wellato.android.yocai.ui.AbsHome;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.achartengine.model.CategorySeries;

/**
 * The activity is its own click listener, so the four tab views and the three conclusion buttons
 * all route to onClick. Network replies come back through the handleMessage and handleError
 * overrides, keyed by msg.what.
 */
public final class StockAnalyseNewAct extends AbsHome implements View.OnClickListener {
	
	/**
	 * Realtime-tab views filled by refreshViews: K-line state, the upper and lower support lines,
	 * the stock-versus-index rate line, the moving-average shape and the six moving-average
	 * values.
	 */
	private TextView tvMaShape,tvCapitalIn,tvCapitalOut,tvRateState,tvKState,tvMa5,
	tvMa10,tvMa20,tvMa60,tvMa120,tvMa240;
	/**
	 * Sets the whole activity content to act_stock_realtime_new, which must define every id that
	 * onCreate looks up.
	 */
	@Override
	protected final void setupContent(FrameLayout layout) {
		setContentView(R.layout.act_stock_realtime_new);
	}
	/**
	 * Binds all views, registers this activity for clicks, starts on the realtime tab and sends
	 * the first quote request. Later handlers dereference the fields assigned here without null
	 * checks.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		// The caller must pass a serializable MenuItem2 under "menu". menu.type and menu.code are
		// read below without null checks, and menu.type picks among gegu, dapan and metal
		// throughout the class.
		menu = (com.wellato.android.yocai.data2.MenuItem2)getIntent().getSerializableExtra("menu");
		
		realtimeScroll = (ScrollView)findViewById(R.id.act_stock_scrollView);
		realtimeLayout = (LinearLayout)findViewById(R.id.act_stock_linearlayout);
		tvKState = (TextView)findViewById(R.id.act_stock_analys2);
		tvCapitalIn = (TextView)findViewById(R.id.act_stock_analys3_1);
		tvCapitalOut = (TextView)findViewById(R.id.act_stock_analys3_2);
		tvRateState = (TextView)findViewById(R.id.act_stock_analys4);
		tvMaShape = (TextView)findViewById(R.id.act_stock_analys5);
		tvMa5 = (TextView)findViewById(R.id.act_stock_analys5_5);
		tvMa10 = (TextView)findViewById(R.id.act_stock_analys5_10);
		tvMa20 = (TextView)findViewById(R.id.act_stock_analys5_20);
		tvMa60 = (TextView)findViewById(R.id.act_stock_analys5_60);
		tvMa120 = (TextView)findViewById(R.id.act_stock_analys5_120);
		tvMa240 = (TextView)findViewById(R.id.act_stock_analys5_240);
		conclusionLayout = (LinearLayout)findViewById(R.id.act_conclusion_layout1);
		detailLayout = (LinearLayout)findViewById(R.id.act_conclusion_layout2);
		detailScroll = (ScrollView)findViewById(R.id.act_conclusion_scrollview2);
		// Hidden until a period tab is opened. The 5172 reply shows it again only when period is
		// 0, 1 or 2.
		detailScroll.setVisibility(View.GONE);
		realtimeCheck = (CheckedTextView)findViewById(R.id.act_stock_realtime_realtime);
		realtimeCheck.setOnClickListener(this);
		daysCheck = (CheckedTextView)findViewById(R.id.act_stock_realtime_days);
		daysCheck.setOnClickListener(this);
		weekCheck = (CheckedTextView)findViewById(R.id.act_stock_realtime_week);
		weekCheck.setOnClickListener(this);
		monthCheck = (CheckedTextView)findViewById(R.id.act_stock_realtime_month);
		monthCheck.setOnClickListener(this);
		
		// The realtime tab starts checked while period keeps its initial -1 until a day, week or
		// month tab is clicked.
		setTabChecked(true,false,false,false);
		button1 = (Button)findViewById(R.id.act_stock_conclusion_button1);
		button1.setOnClickListener(this);
		button2 = (Button)findViewById(R.id.act_stock_conclusion_button2);
		button2.setOnClickListener(this);
		button3 = (Button)findViewById(R.id.act_stock_conclusion_button3);
		button3.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.act_stock_conclusion_title);
		// Only gegu items request an index quote and compute the stock-versus-index rate, so dapan
		// and metal hide the index views and the rate text. menu.type must not be null, because
		// the second test calls equals on it.
		if(TextUtils.equals("dapan", menu.type) || menu.type.equals("metal")) {
			findViewById(R.id.act_stock_dapan).setVisibility(View.GONE);
			findViewById(R.id.act_stock_image_dapan).setVisibility(View.GONE);
			findViewById(R.id.act_stock_analys4).setVisibility(View.GONE);
		} 
		// unitWord is spliced into the two-step buy and sell advice that buildConclusionRows
		// writes for the trading-signal row.
		if(menu.type.equals("metal")) {
			unitWord = "但其";
		} else {
			unitWord = "但是该股";
		}
		String code = menu.code;
		// The first two characters choose the matching index code: "sh" gives sh000001 and "sz"
		// gives sz399001. Any other prefix leaves indexCode null, and a code shorter than two
		// characters makes substring throw.
		String type = code.substring(0, 2);
		if(type.equals("sh")){  
			indexCode = "sh000001";
		}
		if(type.equals("sz")){
			indexCode = "sz399001";
		}
		// 先查询指数和个股的实时行情
		requestQuotes(menu.code, indexCode);	
	}

	
	/**
	 * Sends request 5158 for the latest quote rows. For gegu the filter names both codes, as in
	 * menu_code in ('<stock>','sh000001'), so one reply can carry the stock and its index. dapan
	 * and metal ask only for their own code. Each value goes through quoteLiteral before being
	 * placed between single quotes.
	 */
	private void requestQuotes(String stockCode, String marketId) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sp = new SimpleDateFormat(Constants.DATE_FORMATS[14], Locale.CHINA);
		String like;
		if(menu.type.equals("gegu"))
			like = "menu_code in ('"+quoteLiteral(stockCode)+"','"+quoteLiteral(marketId)+"')";
		else
			like = "menu_code = '"+quoteLiteral(stockCode)+"'";
		
		Message msg = Message.obtain(null, 5158);
		RequestParams.put("like", like, msg);
		RequestParams.put("stime", DataManager.formatDaysBefore(date, 10), msg);
		RequestParams.put("etime", sp.format(date), msg);
		RequestParams.put("limit", "1", msg);
		getDataManager().send(msg);
	}
	
	/**
	 * Escapes a value for a single-quoted literal. Backslashes are doubled first, then single
	 * quotes, so "a'b" becomes "a''b" and "a\b" becomes "a\\b". A null value returns null.
	 */
	private static String quoteLiteral(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Dispatches replies by msg.what. Each reply carries a ResponseData in msg.obj whose data is
	 * cast to the list type that request returns. Codes not listed go to the superclass.
	 */
	@Override
	public final void handleMessage(Message msg) {		
		switch(msg.what) {
		case 5158:
		{
			ResponseData responseData = (ResponseData)msg.obj;
			if(responseData != null && responseData.data != null) {
				ArrayList<StockQuote> list = (ArrayList<StockQuote>)responseData.data;
				// With two rows the order is not assumed: the row whose code equals menu.code is
				// the stock and the other is the index. With one row only dapan and metal take it,
				// so a gegu reply with a single row leaves stockQuote as it was, which is null on
				// the first load.
				if(list.size() > 1) {
					StockQuote q1 = (StockQuote)list.get(0);
					if(TextUtils.equals(q1.code, menu.code)) { 
						stockQuote = q1;
						indexQuote = list.get(1);
					} else {
						stockQuote = list.get(1);
						indexQuote = q1;
					}
				} else if (TextUtils.equals("dapan", menu.type) && list.size() > 0) {
					stockQuote = list.get(0);
				} else if (menu.type.equals("metal") && list.size() > 0) {
					stockQuote = list.get(0);
				}
				// Set even when no quote was assigned; refreshViews checks stockQuote for null
				// itself.
				quoteLoaded = true;
				String cmid = menu.code;
				SimpleDateFormat simpleDate = new SimpleDateFormat(
						Constants.DATE_FORMATS[9], Locale.CHINA);
				// currentDate uses DATE_FORMATS[9] and is later parsed with Integer.parseInt and
				// compared with cdate integers, so both must share the same all-digit form.
				currentDate = simpleDate
					.format(new java.util.Date(
						System.currentTimeMillis()));
				// Looks for a cached meta of dtype "0". Only the first row is read, so a non-null
				// list is taken to be non-empty. Without a cache the meta is requested from the
				// network instead.
				ArrayList<StockMeta> metas = DataManager.getInstance(this).getMetaList(cmid, currentDate, "1", "0");
				if (metas != null) {
				StockMeta cacheMeta = metas.get(0);
				int cDate = cacheMeta.cdate;
				int currentTime = Integer.parseInt(currentDate);
				// A cached row from today completes the realtime inputs at once. An older row
				// triggers an incremental request that starts from its date shifted by one through
				// DataManager.shiftDate and ends at today.
				if (cDate == currentTime) {
					metaLoaded = true;
					stockMeta = cacheMeta;
						if (quoteLoaded && metaLoaded)
							refreshViews();
				} else {
					// cdate is read as year*10000 + month*100 + day, and this Date constructor
					// wants the year minus 1900 and a zero-based month. So Y*10000 + M*100 + D
					// becomes new Date(Y-1900, M-1, D).
					Date date = new Date(cDate / 10000 - 1900, cDate
							/ 100 % 100 - 1, cDate % 100);
					int cdateString = DataManager.shiftDate(date, 1);
					StockMeta.getStockMeta2(0, cdateString, currentTime, menu.code, getDataManager());
				}
			} else {
				// metaLoaded stays false until a meta reply arrives. The 5165 and 5166 handlers
				// call refreshViews while the realtime tab is checked.
				metaLoaded = false;
				StockMeta.getStockMeta(0, menu.code, currentDate,
						getDataManager());
				}
			} else {
				// Nothing is drawn here. Unless refreshViews ran before, conclusionLoaded stays
				// false, and clicking the realtime tab requests the quotes again.
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			break;
		}
		// Reply to the full K-line request that loadKline sends when no K-line is cached.
		// klineFallback is cleared before anything else, so showFallbackConclusion below can pass
		// its gate even when the reply failed. Row 0 is taken as the newest bar.
		case 5163:
		{
			findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			klineFallback = false;
			ResponseData data = (ResponseData) msg.obj;
			if (data != null && TextUtils.equals(data.code, "200") && data.data != null) {
				ArrayList<StockComplicate> newKline = (ArrayList<StockComplicate>) data.data;
				if (newKline != null && newKline.size() > 0) {
					klineList = newKline;
					latestKline = newKline.get(0);
					latestClose = latestKline.close;
				}
			} else {
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			showFallbackConclusion();
			break;
		}
		// Handles the reply that clears klineFetching, the flag loadKline sets before
		// StockComplicate.getComplicateKline2. The flag is cleared first for the same gate in
		// showFallbackConclusion. New rows are merged into the cached page for the current period,
		// not for msg.arg1.
		case 5164:
		{
			klineFetching = false;
			ResponseData data = (ResponseData) msg.obj;
			if (data == null
					|| !TextUtils.equals(data.code, "200"))
				findViewById(R.id.act_stock_progressbar).setVisibility(
						View.GONE);
			else {
				ArrayList<StockComplicate> newKline = (ArrayList<StockComplicate>) data.data;
				// Re-reads the cached page, newest first, up to pageSize(period) rows.
				ArrayList<StockComplicate> cacheKline = DataManager
						.getInstance(this).queryComplicate(menu.code, currentDate,
								pageSize(period) + "",
								period + "");
				// Without a cached page nothing is merged or shown, and only the progress bar is
				// hidden. The head of the cache is the newest cached bar.
				if (cacheKline != null) {
					StockComplicate latest = cacheKline.get(0);
					if (newKline != null && newKline.size() > 0) {
						// Walks the new rows from last to first and pushes to the front each row
						// newer than the current head. Rows not newer than the head are dropped.
						// Example: head tdate T and new rows [T+2, T+1] are visited as T+1 then
						// T+2, leaving T+2, T+1, T at the front.
						for (int i = 0, len = newKline.size(); i < len; i++) {
							StockComplicate k = newKline.get(len - 1 - i);
							if (latest.tdate < k.tdate) {
								latest = k;
								cacheKline.add(0, k);
							}
						}
						// Trims the merged list back to one page, 180 rows on the day tab, keeping
						// the newest.
						if (cacheKline.size() > pageSize(period))
							cacheKline = new ArrayList<StockComplicate>(
									cacheKline.subList(0,
											pageSize(period)));
					}
					latestKline = cacheKline.get(0);
					latestClose = latestKline.close;
					klineList = cacheKline;
					showFallbackConclusion();
				} else
					findViewById(R.id.act_stock_progressbar).setVisibility(
							View.GONE);
			}
			break;
		}
		// Meta reply used by both tabs. On the realtime tab the first row completes refreshViews'
		// inputs. On a period tab, a reply whose arg1 differs from the current period is dropped,
		// so a slow answer for a tab the user has left does not overwrite the view. That early
		// break also skips showFallbackConclusion.
		case 5165: 
		{
			ResponseData data = (ResponseData)msg.obj;
			if(data != null && TextUtils.equals(data.code, "200") && data.data != null) {
				ArrayList<StockMeta> metas = (ArrayList<StockMeta>)data.data;
				if (metas == null || metas.size() == 0) break;
				if (realtimeCheck.isChecked()) {
					stockMeta = metas.get(0);
					metaLoaded = true;
					if(quoteLoaded && metaLoaded) 
						refreshViews();
				} else {
					if(msg.arg1 != period) break;
					// A meta stored locally for this period wins. Otherwise the first reply row
					// with a non-empty status is used, because the conclusion is built from that
					// status.
					StockMeta meta = DataManager.getInstance(this).getLocalStockMeta(menu.code, period+"");
					stockMeta = meta;
					if(meta == null) {
						for (StockMeta m : metas) {
							if (!TextUtils.isEmpty(m.status)) {
								meta = m;
								stockMeta = m;
								break;
							}
						}
					}
					if (meta != null)
						showStockConclusion(meta, period);
					else {
						titleText.setText(getString(R.string.stock_analysis, menu.name + "(" + menu.code + ")" + periodName(period)));
						ToastUtil.show("暂时没有分析报告");
					}
					findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
				}
			} else {
				titleText.setText(getString(R.string.stock_analysis, menu.name + "(" + menu.code + ")" + periodName(period)));
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			// Reached on success and on failure alike, except after the early breaks above.
			showFallbackConclusion();
			break;
		}
		// Handles the reply that clears metaFetching, the flag loadKline sets before
		// StockMeta.getStockMeta2. As in 5165, a locally stored meta for the period is preferred;
		// otherwise the loop ends up with the first reply row whose status is non-empty.
		case 5166:
		{
			metaFetching = false;
			ResponseData data = (ResponseData) msg.obj;
			if (data != null && TextUtils.equals(data.code, "200")) {
				ArrayList<StockMeta> metaList = (ArrayList<StockMeta>) data.data;
				StockMeta m = DataManager.getInstance(this).getLocalStockMeta(menu.code, period+"");
				stockMeta = m;
				if (m == null && metaList != null && metaList.size() > 0) {
					for (StockMeta meta : metaList) {
						if (!TextUtils.isEmpty(meta.status)
								&& meta.cdate >= meta.cdate) {
							if (!TextUtils.isEmpty(meta.status)) {
								stockMeta = meta;
								m = meta;
								break;
							} else
								m = meta;
						}
					}
				}
				if (m != null) {
					if (realtimeCheck.isChecked()) {
						stockMeta = m;
						metaLoaded = true;
						if(quoteLoaded && metaLoaded) 
							refreshViews();
					} else {
						// A reply for a period other than the current one is dropped, which also
						// skips showFallbackConclusion.
						if(msg.arg1 != period) break;
						showStockConclusion(m, period);	
						findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
					}
				} else {
					ToastUtil.show(R.string.data_null);
					findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
				}		
			} else {
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			showFallbackConclusion();
			break;
		}
		// Fills the price-to-book row. addItemView gave that row view id 100 inside detailLayout
		// and sent this request when it created it. Only the first value is shown.
		case 5186:
		{
			ResponseData responseData2 = (ResponseData) msg.obj;
			if (responseData2 != null
					&& TextUtils.equals(responseData2.code, "200")
					&& responseData2.data != null) {
				ArrayList<IndicatorValue> valueList2 = (ArrayList<IndicatorValue>) responseData2.data;
				if (valueList2 != null && valueList2.size() != 0) {
					if (detailLayout != null) {
						TextView textView = ((TextView) detailLayout
								.findViewById(100));
						textView.setText("市净率："
								+ valueList2.get(0).value);
					}
				} else {
					ToastUtil.show("暂时没有市净率数据");
					findViewById(R.id.act_stock_progressbar).setVisibility(
							View.GONE);
				}
			} else {
				ToastUtil.show("暂时没有市净率数据");
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			break;
		}
		// Stores the list that buildIndicatorRows and openIndicatorChart read by index. For
		// periods 0 to 2 it draws the conclusion directly through loadBasicConclusion, without the
		// flag checks of showFallbackConclusion. While period is -1 both panels are hidden.
		case 5172:
		{
			ResponseData responseData2 = (ResponseData) msg.obj;
			if (responseData2 != null
					&& TextUtils.equals(responseData2.code, "200")) {
				indicatorList = (ArrayList<String>) responseData2.data;
				if (period == 0 || period == 1 || period == 2) {
					conclusionLayout.setVisibility(View.VISIBLE);
					detailScroll.setVisibility(View.VISIBLE);
					loadBasicConclusion();
				} else {
					conclusionLayout.setVisibility(View.GONE);
					detailScroll.setVisibility(View.GONE);
				}
			}
			break;
		}
		default:
			super.handleMessage(msg);
			break;
		}
	}
	/**
	 * Quote and meta errors only show a network toast and leave the progress bar as it is. Other
	 * errors hide the progress bar and go to the superclass. For 5163 and 5164 the matching K-line
	 * flag is cleared first, so it no longer holds back a later showFallbackConclusion.
	 */
	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
		case 5158:
		case 5165:
		case 5166:
			ToastUtil.show(R.string.network_error);
			break;
		default:
			if (msg.what == 5163)
				klineFallback = false;
			if (msg.what == 5164)
				klineFetching = false;
			findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			super.handleError(msg);
			break;		
		}
	}
	
	/**
	 * Draws the realtime tab when stockMeta and stockQuote are both present. The relative-rate
	 * line is handled apart from that and needs only the two quotes. conclusionLoaded is set and
	 * the progress bar hidden even when nothing could be drawn.
	 */
	private synchronized void refreshViews() {
		if(stockMeta != null && stockQuote != null) {
			StockMeta metaNow = stockMeta;
			StockQuote quoteNow = stockQuote;
			if(quoteNow != null) {
				// The K-state sentence is built piece by piece: the quote's K-line description,
				// then the optional extra text and the getStockBollShape and getStockXuesiShape
				// phrases, each added only when non-empty.
				String stateK = getResources().getString(R.string.stock_state_k_now) + quoteNow.getKLineDesc(this) + ",";
				String k1 = quoteNow.getKLineExtra(this);
				if (!TextUtils.isEmpty(k1))
					stateK += k1 + ",";
				String k2 = metaNow.getStockBollShape(this, quoteNow.price);
				if (!TextUtils.isEmpty(k2))
					stateK += getString(R.string.stock_state_k_2, k2);
				String k3 = metaNow.getStockXuesiShape(this, quoteNow.price);
				if (!TextUtils.isEmpty(k3))
					stateK += getString(R.string.stock_state_k_3, k3);
				tvKState.setText(stateK);
			}
			// 短期支撑位和压力位
			String cmid = stockQuote.price;
			String upSupportString = supportLevelText(this, true, cmid);
			tvCapitalIn.setText(upSupportString);
			String downSupportString = supportLevelText(this, false, cmid);
			tvCapitalOut.setText(downSupportString);
			StockMeta meta = stockMeta;
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			// Fields v10085 to v10090 fill the 5-, 10-, 20-, 60-, 120- and 240-day average views
			// in that order, each with up to two decimals; 12.3456 shows as 12.35.
			tvMa5.setText(decimalFormat.format(meta.v10085));
			tvMa10.setText(decimalFormat.format(meta.v10086));
			tvMa20.setText(decimalFormat.format(meta.v10087));
			tvMa60.setText(decimalFormat.format(meta.v10088));
			tvMa120.setText(decimalFormat.format(meta.v10089));
			tvMa240.setText(decimalFormat.format(meta.v10090));
			String shape = meta.getStockMAShape(this, cmid);
			if(!TextUtils.isEmpty(shape))
				tvMaShape.setText(shape);
		}
		// Compares the stock's change rate with its index's. If the index is up: a stock up more
		// picks rate_3, a stock up less picks rate_5, and a stock flat or down gives rate_4. If
		// the index is flat or down: a stock down further picks rate_3, a stock down less picks
		// rate_5, and a stock up gives rate_4_1.
		if(menu.type.equals("gegu")) {
			if(indexQuote != null && stockQuote != null) {
				// Both changeRate strings must parse as floats, or Float.parseFloat throws.
				float stockFloat = Float.parseFloat(stockQuote.changeRate);
				float indexFloat = Float.parseFloat(indexQuote.changeRate);
				String rateString = null;
				// Example: index 1.2 and stock 2.5 give stock_state_rate_6 filled with rate_1 and
				// rate_3. Index -0.8 and stock -1.5 give rate_6 with rate_2 and rate_3. When the
				// two rates are equal no branch assigns, and rateString stays null.
				if(indexFloat > 0){ 
					String gushi = getResources().getString(R.string.stock_state_rate_1);
					if(stockFloat > 0){
						if(stockFloat > indexFloat)
							rateString = getString(R.string.stock_state_rate_6, gushi,
									getResources().getString(R.string.stock_state_rate_3));
					}
					if(stockFloat > 0){
						if(stockFloat < indexFloat)
							rateString = getString(R.string.stock_state_rate_6, gushi, 
									getResources().getString(R.string.stock_state_rate_5));
					}
					if(stockFloat <= 0){
						rateString = getResources().getString(R.string.stock_state_rate_4);
					}
				} else {
					String gushi = getResources().getString(R.string.stock_state_rate_2);
					if(stockFloat <= 0){
						if(stockFloat < indexFloat)
							rateString = getString(R.string.stock_state_rate_6, gushi,
									getResources().getString(R.string.stock_state_rate_3));
					}
					if(stockFloat <= 0){
						if(stockFloat > indexFloat)
							rateString = getString(R.string.stock_state_rate_6, gushi,
									getResources().getString(R.string.stock_state_rate_5));
					}
					if(stockFloat > 0) {
						rateString = getResources().getString(R.string.stock_state_rate_4_1);
					}
				}
				tvRateState.setText(rateString);
			}
		}
		// Set even when the meta or quote was missing. The realtime tab click uses it to skip
		// another quote request.
		conclusionLoaded = true;
		findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
	}
	
	
	/**
	 * Formats one support or pressure line. closeNow receives the level's own price from
	 * supportLevelText, while cmid carries the current quote price. Strengths 2 and 1 pick two
	 * wording resources, and any other strength leaves that part empty. A null level returns an
	 * empty string.
	 */
	private static String supportText(Context context, boolean upPross, double closeNow, SupportLevel level, String cmid) {
		String supportString = "";
		String gQuushi = "";
		if(level != null) {
			if (level.strength == 2){
				supportString = context.getResources().getString(R.string.stock_state_support_1);
			} else if(level.strength == 1) {
				supportString = context.getResources().getString(R.string.stock_state_support_3);
			}
			
			double q = Double.parseDouble(cmid);
			if(upPross) {
				// The distance is a ratio. Price 10.00 and level 10.40 give
				// |(10.00-10.40)/10.00| = 0.04, shown as 4.0%. The up direction divides by the
				// current price, the down direction by the level.
				q = Math.abs((q - closeNow) / q);
			} else {
				// Downward example: price 10.00 and level 9.80 give |(9.80-10.00)/9.80| ≈ 0.0204,
				// shown as 2.04%.
				q = Math.abs((closeNow - q) / closeNow);
			}
			
			// Within 0.5% a near-level phrase is added. Price 10.00 and level 10.04 upward give
			// 0.004, which qualifies.
			if(q <= 0.005) {
				if(upPross) {
					gQuushi = context.getResources().getString(R.string.stock_state_support_4);
				}else{
					gQuushi = context.getResources().getString(R.string.stock_state_support_5);
				}
			}
			BigDecimal b = new BigDecimal(q * 100);
			// Shown in percent, rounded half-up to two decimals: 0.04 prints as "4.0%", and 0.004
			// as "0.4%".
			double b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// Both resource strings take four arguments: the level price, the strength word, the
			// percent distance and the near-level phrase.
			if(upPross) {
				return context.getString(R.string.stock_state_support_6, 
					new StringBuilder().append(closeNow).toString(), supportString, new StringBuilder().append(b1).append("%").toString(), gQuushi);
			} else {
				return context.getString(R.string.stock_state_support_7, 
						new StringBuilder().append(closeNow).toString(), supportString, new StringBuilder().append(b1).append("%").toString(), gQuushi);
			}
		}
		return "";
	}
	
	// 短期支撑位和压力位
	private String supportLevelText(Context context, boolean upPross, String cmid) {
		// Upward lines call getSupportLevels with false and downward lines with true. Only the
		// first level is used, so a non-null list is taken to be non-empty. With no list the
		// result is null.
		if(upPross) {
			String supportString = null;
			ArrayList<SupportLevel> supportList = DataManager.getInstance(this).getSupportLevels(menu.code, cmid, false);
			if(supportList != null) {
				supportString = supportText(context, upPross, supportList.get(0).price, supportList.get(0), cmid);
			}
			return supportString;
		} else {
			String supportString = null;
			ArrayList<SupportLevel> supportList = DataManager.getInstance(this).getSupportLevels(menu.code, cmid, true);
			if(supportList != null) {
				supportString = supportText(context, upPross, supportList.get(0).price, supportList.get(0), cmid);
			}
			return supportString;
		}
	}
	
	/**
	 * Set from the 5172 reply. buildIndicatorRows reads entries 0 to 11 as fund-flow columns, and
	 * openIndicatorChart parses entries 2 to 9 as numbers.
	 */
	ArrayList<String> indicatorList;
	com.wellato.android.yocai.data2.MenuItem2 menu; // 个股、金属或大盘
	private ScrollView realtimeScroll;
	private LinearLayout realtimeLayout;
	private ScrollView detailScroll;
	private LinearLayout conclusionLayout;
	private LinearLayout detailLayout;
	private CheckedTextView realtimeCheck;
	private CheckedTextView daysCheck;
	private CheckedTextView weekCheck;
	private CheckedTextView monthCheck;
	private Button button1;
	private Button button2;
	private Button button3;
	private TextView titleText;
	/**
	 * Used as the week-tab page size in pageSize.
	 */
	private static final int ONEMINUTE = 104;
	/**
	 * Stays -1 until a period tab is clicked, then holds PERIOD_D, PERIOD_W or PERIOD_M. Period
	 * replies compare their arg1 with it, and it is sent as TYPE to the screens this activity
	 * opens.
	 */
	int period = -1;
	private static final int PERIOD_D = 0;
	private static final int PERIOD_W = 1;
	private static final int PERIOD_M = 2;
	/**
	 * Day-tab page size. loadKline asks for twice this, 360 rows, when nothing is cached.
	 */
	private static final int PAGE_SIZE = 180;
	/**
	 * metaLoaded and quoteLoaded must both be true before a reply calls refreshViews. metaLoaded
	 * also blocks showFallbackConclusion.
	 */
	private boolean metaLoaded = false;
	private boolean quoteLoaded = false;
	private boolean conclusionLoaded = false;
	/**
	 * In-flight flags for the incremental K-line, full K-line and incremental meta requests.
	 * loadKline sets each one before sending, and its reply clears it; showFallbackConclusion
	 * waits until all three are false.
	 */
	private boolean klineFetching = false;
	private boolean klineFallback = false;
	private boolean metaFetching = false;
	/**
	 * Title suffix for a period: the day, week or month line. Any other value, such as -1, gives
	 * null.
	 */
	private static String periodName(int d) {
		String s = null;
		switch (d) {
		case PERIOD_D:
			s = "日线";
			break;
		case PERIOD_W:
			s = "周线";
			break;
		case PERIOD_M:
			s = "月线";
			break;
		}
		return s;
	}
	/**
	 * Rows per cached K-line page: 180 for the day tab, 104 for the week tab, and 120 for anything
	 * else, including the month tab.
	 */
	private static int pageSize(int d) {
		return d == PERIOD_D ? PAGE_SIZE : (d == PERIOD_W ? ONEMINUTE : 120);
	}
	/**
	 * Summary rows for non-gegu items. Each code is an inclusive start-end range of status keys,
	 * paired by index with defaultLabels and defaultEmptyTexts. Index 0 is the trading-signal row,
	 * which is built from stockMeta.status instead of from its range.
	 */
	private static final String[] defaultCodes = { "20010-20011",
			"20001-20002", "20003-20007", "20077-20086" };
	private static final String[] defaultLabels = { "1、交易信号：", "2、多空力量：",
			"3、动能：", "4、趋势线定位：" };

	/**
	 * gegu adds a fifth row for valuation. The three gegu arrays are parallel in the same way.
	 */
	private static final String[] geguCodes = { "20010-20011", "20001-20002",
			"20095-20103", "20077-20086", "20112-20116" };
	private static final String[] geguLabels = { "1、交易信号：", "2、多空力量：",
			"3、量价趋势：", "4、趋势线定位：", "5、估值：" };
	
	private static final String[] defaultEmptyTexts = { "暂无交易信号",
			"暂无明确技术信号，趋势多空不明",
			"暂无明确动能信号", "暂无明确趋势" };

	private static final String[] geguEmptyTexts = { "暂无交易信号",
			"暂无明确技术信号，趋势多空不明", "暂无明确趋势", "暂无明确趋势",
			"该股无法合理评估，因此估值信息暂缺"};
	
	/**
	 * One entry per column caption of categoryItems, walked by the running index m in
	 * buildIndicatorRows, so the order and the count of 43 must match the columns of all nine
	 * categories. Entries 0 to 3 name double fields of StockComplicate, and 5 to 16 come from
	 * indicatorList. Names containing v are double fields of StockMeta, ranges and comma lists are
	 * status keys, and an empty entry shows its caption alone.
	 */
	private static final String[] indicatorFields = {
			"close", // 收盘
			"open", // 开盘
			"yclose", // 前一日收盘
			"wrange", // 涨跌幅
			"20012-20017,20018,20025,20019-20024,20026-20038", // K线特征
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"20039-20043",
			"20044-20047,20104-20105",
			"v10203",
			"v10204",
			"v10205",
			"20052-20053",
			"20050-20051,20054-20057,20058-20059",
			"20048-20049",
			"v10007",
			"v10009",
			"v10008",
			"20060-20070",
			"v10080",
			"v10081",
			"v10082",
			"v10083",
			"20071-20076",
			"v10085",
			"v10086",
			"v10087",
			"v10088",
			"v10089",
			"v10090",
			"20091-20094",
			"20095-20103",
			""
	};

	/**
	 * Comma-separated column captions per category, in the same order as categoryNames. The last
	 * caption is the text that addItemView recognizes to request the price-to-book value.
	 */
	private static final String[] categoryItems = {   
		"收盘,开盘,前一日收盘,涨/跌幅,K线特征",
			"交易日期,净流入,散单进,散单出,超大进,超大出,大单进,大单出,小单进,小单出,其他成交,合计成本",
			"结论", "结论,K值,D值,J值",
			"开/收口,当前K线轨迹,布林带中轨趋势,布林带上轨位置,布林带中轨位置,布林带下轨位置",
			"结论,薛斯小通道上轨位置,薛斯小通道下轨位置,薛斯大通道上轨位置,薛斯大通道下轨位置",
			"结论,5日均线位置,10日均线位置,20日均线位置,60日均线位置,120日均线位置,240日均线位置",
			"结论,量价趋势",
			"市净率："};

	/**
	 * These replace the category-0 captions on the week and month tabs. They keep five entries so
	 * that m stays aligned with indicatorFields.
	 */
	private static final String[] weekLabels = { 
		"本周收盘", "本周开盘", "上周收盘", "本周涨/跌幅", "本周K线特征" };

	private static final String[] monthLabels = { 
		"本月收盘", "本月开盘", "上月收盘", "本月涨/跌幅", "本月K线特征" };

	/**
	 * metal shows the first seven categories, dapan the first eight, and gegu all nine.
	 */
	private static final String[] categoryNames = { 
		"K线形态", "资金流向", "MACD分析", "KDJ分析", "布林带分析",
			"薛斯通道分析", "移动均线分析", "量价分析","市净率" };
	
	private StockMeta stockMeta;
	private StockQuote stockQuote;
	private StockQuote indexQuote; // 上证指数或深证指数的行情
	private String indexCode; // 上证指数或深证指数的代码，根据正在分析的股票而计算得出
	private StockComplicate latestKline; // 最新交易日的K线
	private ArrayList<StockComplicate> klineList;
	private Double latestClose;
	private String currentDate;
	/**
	 * Per-category values stored as the tag of clickable headers. Category 1's value, 11, is the
	 * one openIndicatorChart turns into the fund-flow pie.
	 */
	private static final int[] categoryPeriodLimits = { 
		20, 11, 4, 5, 1, 3, 0, 20, 30 };
	private String unitWord;
	/**
	 * Last-update text set by showStockConclusion and passed as title by openConclusion. It is
	 * null until a conclusion date has been shown.
	 */
	private String updateText;
	
	/**
	 * Appends one row to detailLayout. A header is a bold white row followed by a separator image;
	 * for categories 1 to 6 and the price-to-book header it also gets the clickable background,
	 * its categoryPeriodLimits tag and an IndicatorClickListener. A plain row is small black text.
	 */
	private void addItemView(final int whichCategory, String s,
			LinearLayout.LayoutParams textParam, boolean categoryItem, LinearLayout.LayoutParams line2) {
		TextView item = new TextView(this);
		LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		line.setMargins(15, 10, 10, 0);
		LinearLayout.LayoutParams height = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView image = new ImageView(this);
		image.setBackgroundResource(R.drawable.line_detail);
		item.setText(s);
		if (categoryItem) {
			item.setClickable(true);
			item.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			item.setPadding(20, 20, 0, 20);
			item.setBackgroundDrawable(getResources().getDrawable(R.drawable.stock_con_bg));
			item.setTextColor(getResources().getColor(android.R.color.white));
			item.setLayoutParams(height);
			item.getPaint().setFakeBoldText(true);
			if ((whichCategory > 0 &&whichCategory < 7) || TextUtils.equals("市净率", s)) {
			 item.setBackgroundDrawable(getResources().getDrawable(R.drawable.stock_con));
			 item.setTag(categoryPeriodLimits[whichCategory]);
			 item.setOnClickListener(new IndicatorClickListener(this));
			}
			linearLayout.addView(item,textParam);
			detailLayout.addView(linearLayout);
			detailLayout.addView(image,line2);
		} else {
			// The price-to-book caption row gets view id 100 and at once sends request 5186,
			// marked not cacheable. The reply writes the value into this row.
			if(TextUtils.equals(s, "市净率：")) {
				item.setId(100);
				Message msgForIndicatorC = Message.obtain(null, 5186);
				RequestParams.put("stock_code", menu.code, msgForIndicatorC);
				RequestParams.put("limit", "1", msgForIndicatorC);
				RequestParams.put("indicator_code","F063",msgForIndicatorC);
				RequestParams.setCacheable(msgForIndicatorC, false);
				RequestParams.prepare(msgForIndicatorC);
				getDataManager().send(msgForIndicatorC);
			}
			item.setTextAppearance(this,android.R.style.TextAppearance_Small);
			item.setTextColor(getResources().getColor(android.R.color.black));
			detailLayout.addView(item, textParam);
		}
	}
	
	/**
	 * Opens the conclusion screen with the section index, the current period and updateText as its
	 * title.
	 */
	private void openConclusion(int which) {
		Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.stock_conclusion");
		intent.putExtra("menu", menu);
		intent.putExtra("index", which);
		intent.putExtra("TYPE", period);
		intent.putExtra("title", updateText);
		startActivity(intent);
	}
	
	/**
	 * Parses with DATE_FORMATS[9], the same pattern that currentDate uses. On failure it prints
	 * the trace and returns null.
	 */
	private static Date parseDate(String dateStr) {
		Date d = null;
		SimpleDateFormat sp = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA);
		try {
			d = sp.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	/**
	 * Sets the title with the period name (metal leaves out its code) and the last-update line
	 * from m.cdate, split as cdate/10000, cdate/100%100 and cdate%100. The same date with an
	 * update suffix is kept in the updateText field; the local TextView below shadows that field.
	 */
	private void showStockConclusion(StockMeta m, int t) {
		String title = null;
		if(menu.type.equals("metal")) {
			title = getString(R.string.stock_analysis, 
					menu.name + periodName(t));
		} else {
			title = getString(R.string.stock_analysis, 
					menu.name + "(" + menu.code + ")" + periodName(t));
		}
		int cDate = m.cdate;
		String currentDate2 = getString(R.string.last_update_time, new StringBuilder().append(cDate / 10000).append("年").append((cDate / 100) % 100).append("月").append(cDate % 100).append("日").toString());
		updateText = cDate / 10000 + "年" + (cDate / 100) % 100 + "月" + cDate % 100 + "日" + "更新";
		titleText.setText(title);
		TextView updateText = (TextView) findViewById(R.id.act_stock_conclusion_date);
		updateText.setText(currentDate2);
	}
	
	/**
	 * Adds one series renderer per color in order, so slice i of the pie takes colors[i].
	 */
	private static org.achartengine.renderer.DefaultRenderer buildRenderer(int[] colors) {
		org.achartengine.renderer.DefaultRenderer renderer = new org.achartengine.renderer.DefaultRenderer();
	    renderer.setLabelsTextSize(15.0F);
	    renderer.setLegendTextSize(15.0F);
	    renderer.setMargins(new int[] { 20, 30, 15, 0 });
	    int length = colors.length;
	    for (int i = 0; i < length; i++) {
	      org.achartengine.renderer.SimpleSeriesRenderer r = new org.achartengine.renderer.SimpleSeriesRenderer();
	      r.setColor(colors[i]);
	      renderer.addSeriesRenderer(r);
	    }
	    return renderer;
	  }
	
	/**
	 * Loads K-line bars and the analysis meta for one period, each from today's cache when
	 * possible. Every network branch sets its in-flight flag first, so showFallbackConclusion
	 * holds off until the reply clears it. period must already equal dtype, because the reply
	 * handlers merge and filter by period.
	 */
	private void loadKline(String code, int dtype) {
		findViewById(R.id.act_stock_progressbar).setVisibility(View.VISIBLE);
		//查询K线Start
		String currentDateS = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA).format(new Date(System.currentTimeMillis()));
		currentDate = currentDateS;
		// Probes the cache with limit "1": only the newest row's tdate is compared with today.
		ArrayList<StockComplicate> kline =  DataManager.getInstance(this).queryComplicate(code, currentDateS, "1", dtype+"");
		if(kline != null) {
			StockComplicate cacheKline = kline.get(0);
			int cDate = cacheKline.tdate;
			int currentTime = Integer.parseInt(currentDateS);
			// A bar dated today means the cache is current, so the whole page is read from it and
			// no request is sent.
			if (cDate == currentTime) {
				latestKline = cacheKline;
				latestClose = latestKline.close;
				klineList = DataManager.getInstance(this).queryComplicate(code, currentDateS,
						pageSize(dtype) + "", dtype + "");
			} else { //网络加载
				klineFetching = true;
				Date date = parseDate(cDate + "");
				int cdateString = DataManager.shiftDate(date, 1);
				StockComplicate.getComplicateKline2(dtype, cdateString, currentTime, menu.code, getDataManager());
			}
		} else { //网络加载
			// No cache, so request 5163 asks for a long history. Only the limit for dtype is
			// non-zero: 360 for day, 208 for week and 120 for month. For example, dtype 1 sends
			// limit1 0, limit2 208 and limit3 0. All three dates are today.
			klineFallback = true;
			Message msg = Message.obtain(null, 5163);
			msg.arg1 = dtype;
			int limitD = 0;
			int limitW = 0;
			int limitM = 0;
			switch (dtype) {
			case PERIOD_D:
				limitD = PAGE_SIZE * 2;
				break;
			case PERIOD_W:
				limitW = 208;
				break;
			case PERIOD_M:
				limitM = 120;
				break;
			default:
				break;
			}
			String cdateString = currentDate;
			RequestParams.put("code", menu.code, msg);
			RequestParams.put("date1", cdateString, msg);
			RequestParams.put("date2", cdateString, msg);
			RequestParams.put("date3", cdateString, msg);
			RequestParams.put("limit1", limitD, msg);
			RequestParams.put("limit2", limitW, msg);
			RequestParams.put("limit3", limitM, msg);
			RequestParams.setCacheable(msg, false);
			RequestParams.prepare(msg);
			getDataManager().send(msg);
		}
		//查询K线Stop
		// 查询分析结果Start
		// 首先查询缓存的分析结果，如果缓存的分析结果是当天的，则用缓存的分析结果，否则从网络加载。
		// The realtime tab's loaded meta must not hold back this period's fallback conclusion.
		metaLoaded = false;
		ArrayList<StockMeta> metas = DataManager.getInstance(this).getMetaList(code, currentDate, "1", dtype+"");
		if (metas != null) {
			StockMeta cacheMeta = metas.get(0);
			int cDate = cacheMeta.cdate;
			int currentTime = Integer.parseInt(currentDate);
			// If today's cached row has an empty status, the locally stored meta for this period
			// is used instead. That meta is accepted only if it is also from today; otherwise the
			// days after its date are fetched.
			if (cDate == currentTime) {
				StockMeta metaToUse = null;
				if(TextUtils.isEmpty(cacheMeta.status)) {  //看看数据库是不是有以前的缓存状态
					metaToUse = DataManager.getInstance(this).getLocalStockMeta(code, dtype+"");
				} else {
					metaToUse = cacheMeta;
				}
				
				if (metaToUse != null) {
					if (metaToUse.cdate == currentTime) {
						// Used directly with no meta request in flight. If the K-line also came
						// from cache, the conclusion is drawn when the 5172 reply arrives.
						stockMeta = metaToUse;
					} else { //网络加载
						metaFetching = true;
						Date date = parseDate(metaToUse.cdate + "");
						int cdateString = DataManager.shiftDate(date, 1);
						StockMeta.getStockMeta2(dtype, cdateString, currentTime, menu.code, getDataManager());
					}					
				} else {
					ToastUtil.show("暂时没有分析报告");
					findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
				}
			} else { //网络加载
				metaFetching = true;
				Date date = parseDate(cDate + "");
				int cdateString = DataManager.shiftDate(date, 1);
				StockMeta.getStockMeta2(dtype, cdateString, currentTime, menu.code, getDataManager());
			}
		} else {  //网络加载
			// Nothing cached: the meta for this period is requested with today's date and no start
			// date.
			StockMeta.getStockMeta(dtype, menu.code, currentDate, getDataManager());
		}
		// 查询分析结果Stop
	}
	
	/**
	 * Summary rows go into conclusionLayout, which loadBasicConclusion empties before each
	 * rebuild.
	 */
	private void addPlainRow(String text, LinearLayout.LayoutParams rowParams) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
		textView.setTextColor(getResources().getColor(android.R.color.black));
		conclusionLayout.addView(textView, rowParams);
	}
	
	/**
	 * Writes one summary row per code range. Each row is the label plus text built from statusMap
	 * (or, for the trading-signal row, from stockMeta.status), or the matching empty text when
	 * nothing applies. stockMeta must be non-null with a status, which loadBasicConclusion checks
	 * before calling.
	 */
	private void buildConclusionRows(HashMap<String, String> statusMap) {// 参数表示前台各种状态
		String[] codes = geguCodes;
		String[] labels = geguLabels;
		String[] emptyTexts = geguEmptyTexts;
		if(menu.type.equals("gegu")) {
			codes = geguCodes;
			labels = geguLabels;
			emptyTexts = geguEmptyTexts;
		} else {
			codes = defaultCodes;
			labels = defaultLabels;
			emptyTexts = defaultEmptyTexts;
		}
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(10, 10, 5, 10);
		StringBuilder conclusionStringBuilder = new StringBuilder();
		String code;
		for (int i = 0, len = codes.length; i < len; i++) {
			code = codes[i];
			// On the week and month tabs the trend-line row reads a narrower key range,
			// 20079-20082 or 20081-20082.
			if (period == PERIOD_W && i == 3) {
				code = "20079-20082";
			}
			if (period == PERIOD_M && i == 3) {
				code = "20081-20082";
			}
			String row = "";
				if(!TextUtils.isEmpty(code) && code.contains("-")) {
					String[] tmp = code.split("-");
					conclusionStringBuilder.delete(0,
											conclusionStringBuilder.length());
					int start = Integer.parseInt(tmp[0]);
					int end = Integer.parseInt(tmp[1]);
					if (start == 20010 && i != 0) {
						if (statusMap.get("20010") != null
								&& statusMap.get("20011") != null) {
							row = labels[i] + emptyTexts[7];
							addPlainRow(row, rowParams);
							continue;
						}
					} else if (start == 20010) {  // 交易信号
							// The trading-signal row tests status codes as substrings of
							// stockMeta.status. The month tab uses 40002 and 40001 for the steady
							// buy and sell. Day and week use 10140 and 10141 for those and count
							// 40002 and 40001 as aggressive signals. 40005 and 40006 add the
							// two-step advice with unitWord, and buy and sell sentences can both
							// be appended.
							if (period == PERIOD_M) { //如果是月线								
								if(stockMeta.status.contains("40002")) { //如果是稳健型买入
									if(stockMeta.status.contains("40005")) {
										conclusionStringBuilder.append("出现稳健型买入信号，并有建仓机会，")
										.append(unitWord).append("经常有二次回踩的探底动作，所以可以耐心等待二次出现买入信号的探底机会，或现在轻仓介入，随着买入信号再次出现逐步加大仓位。");
									} else {
										conclusionStringBuilder.append("出现稳健型买入信号，但请注意诱多风险，并有建仓机会。");
									}
								} else if(stockMeta.status.contains("10076") || stockMeta.status.contains("10138")) { //如果是激进型买入
									conclusionStringBuilder.append("出现激进型买入信号，但请注意诱多风险。");
								}
								if(stockMeta.status.contains("40001")) { //如果是稳健型卖出
									if(stockMeta.status.contains("40006")) {
										conclusionStringBuilder.append("出现稳健型卖出信号，并有减仓机会，")
										.append(unitWord).append("经常有二次冲高。所以，有足够时间盯盘的用户可以耐心等待再次冲高的机会卖出，或现在分批逐步卖出和降低仓位。");
									} else { 
										conclusionStringBuilder.append("出现稳健型卖出信号，但请注意诱空风险，并有减仓提示。");
									}
								} else if(stockMeta.status.contains("10075") || stockMeta.status.contains("10139")) {
									conclusionStringBuilder.append("出现激进型卖出信号，但请注意诱空风险。");
								}
							} else { //如果是日线或者周线
								if(stockMeta.status.contains("10140")) {
									if(stockMeta.status.contains("40005")) {
										conclusionStringBuilder.append("出现稳健型买入信号，并有建仓机会，")
										.append(unitWord).append("经常有二次回踩的探底动作，所以可以耐心等待二次出现买入信号的探底机会，或现在轻仓介入，随着买入信号再次出现逐步加大仓位。");
									} else {
										conclusionStringBuilder.append("出现稳健型买入信号，但请注意诱多风险，并有建仓机会。");
									}
								} else if(stockMeta.status.contains("10076") || stockMeta.status.contains("40002") || stockMeta.status.contains("10136")) { //如果是激进型买入
									conclusionStringBuilder.append("出现激进型买入信号，但请注意诱多风险。");
								}
								if(stockMeta.status.contains("10141")) {
									if(stockMeta.status.contains("40006")) {
										conclusionStringBuilder.append("出现稳健型卖出信号，但请注意诱空风险，并有减仓提示，")
										.append(unitWord).append("经常有二次冲高。所以，有足够盯盘的用户可以耐心等待再次冲高的机会卖出，或现在分批逐步卖出和降低仓位。");
									} else {
										conclusionStringBuilder.append("出现稳健型卖出信号，但请注意诱空风险，并有减仓提示。");
									}
								} else if(stockMeta.status.contains("10075") || stockMeta.status.contains("40001") || stockMeta.status.contains("10137")) {
									conclusionStringBuilder.append("出现激进型卖出信号，但请注意诱空风险。");
								}
							}
							if (TextUtils.isEmpty(conclusionStringBuilder.toString())) {  //用缺省的
								row = labels[i] + emptyTexts[i];
							} else {  //用生成的
								row = labels[i] + conclusionStringBuilder.toString();
							}
							addPlainRow(row, rowParams);
							continue;
					}
					// 结果用逗号分隔
					String value2;
					// Joins the texts for keys start to end. Missing keys are skipped, and a comma
					// goes only before a text that follows earlier text. So keys A, B and C with
					// only B and C present give "textB,textC".
					for (int j = start; j <= end; j++) {
						value2 = statusMap.get(j + "");
						if (j == start) {
							if (value2 == null) {
								value2 = "";
							}
							conclusionStringBuilder.append(value2);
						} else {
							if (value2 == null) {
								value2 = "";
							} else if (!TextUtils
									.isEmpty(conclusionStringBuilder
											.toString())) {
								value2 = "," + value2;
							}
							conclusionStringBuilder.append(value2);
						}
					}
					if (TextUtils.isEmpty(conclusionStringBuilder.toString())) {
						row = labels[i] + emptyTexts[i];
					} else {
						row = labels[i] + conclusionStringBuilder.toString();
					}
				}
				addPlainRow(row, rowParams);
		}
		if (conclusionLayout.getChildCount() == 0) { 
			addPlainRow("暂无明确技术信号", rowParams);
		}
		findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
	}
	
	/**
	 * Requests 5172 for this code with type 0, page 1 and limit 1. The reply sets indicatorList
	 * and, on a period tab, draws the conclusion.
	 */
	private void requestIndicatorList() {
		Message msgForIndicatorList = Message.obtain(null, 5172);
		RequestParams.put("code", menu.code, msgForIndicatorList);
		RequestParams.put("type", 0, msgForIndicatorList);
		RequestParams.put("page", 1, msgForIndicatorList);
		RequestParams.put("limit", 1, msgForIndicatorList);
		getDataManager().send(msgForIndicatorList);
	}
	
	/**
	 * Rebuilds detailLayout as one block per category: a header, a row per column caption and an
	 * empty spacer row. m is the running position in indicatorFields across all categories.
	 * Whenever a category is skipped, m is advanced by its column count so that later categories
	 * still read their own fields.
	 */
	private void buildIndicatorRows(HashMap<String,String> statusMap) {
		LinearLayout.LayoutParams height = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		height.setMargins(15, 10, 10, 0);
		LinearLayout.LayoutParams match_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		match_params.setMargins(20, 0, 2, 2);
		String current = null;
		String[] columns = null;
		int m = 0;
		detailLayout.removeAllViews();
		StringBuilder statusStringBuilder = new StringBuilder(); 
		int count;
		// metal stops before categories 7 and 8, and dapan before 8.
		if(TextUtils.equals("metal",menu.type)) {
			count = categoryNames.length - 2;
		} else if(TextUtils.equals("dapan", menu.type)) {
			count = categoryNames.length - 1;
		} else {
			count = categoryNames.length;
		}
		for (int i = 0; i < count ; i++) {
			current = categoryItems[i];
			columns = current.split(",");
			// Week and month show their own category-0 captions and skip categories 6 and 7.
			if (period == PERIOD_W) {
				if (i == 0) {
					columns = weekLabels;
				}
				if (i == 6 || i == 7) {
					m += columns.length;
					continue;
				}
			} else if (period == PERIOD_M) {
				if (i == 0) {
					columns = monthLabels;
				}
				if (i == 6 || i == 7) {
					m += columns.length;
					continue;
				}
			}
			current = categoryNames[i];
			// The fund-flow category needs indicatorList; without it the whole block is skipped.
			if (i == 1 && (indicatorList == null || indicatorList.size() <= 0)) {
				m+=columns.length;
				continue;
			}
			addItemView(i, current, height,true, match_params);
			
			String value = "";
			// Any exception inside a category, such as a missing reflected field or an
			// indicatorList too short for its index, is swallowed, and the block then ends with
			// its spacer row.
			try {
				for (int k = 0, l = columns.length; k < l; k++, m++) {
					if (m < 4) { //K线具体特征
						// Reads the double field named by indicatorFields[m] from latestKline by
						// reflection. The wrange value at m 3 is shown with up to two decimals and
						// a percent sign, so 1.234 shows as 1.23%.
						double f = StockComplicate.class.getField(indicatorFields[m]).getDouble(latestKline);
						if (m == 3) { //涨跌幅
							DecimalFormat decimalFormat = new DecimalFormat("#.##");
							value = columns[k] + ": " + decimalFormat.format(f) + "%";
						} else {
							value = columns[k] + ": " + f;
						}
					} else if (m > 4 && m < 17) {
						if (k == 0) {
							value = columns[k] + ":" + indicatorList.get(k);
						} else {
							value = columns[k] + ":" + indicatorList.get(k) + "万";
						}
					} else {
						if (TextUtils.isEmpty(indicatorFields[m])) { //如果没有给评估每个属性的公式，直接用属性名字本身
							value = columns[k];
						} else if (indicatorFields[m].contains("v")) {
							DecimalFormat decimalFormat = new DecimalFormat("#.##");
							value = columns[k] + ": " + decimalFormat.format(StockMeta.class.getField(indicatorFields[m]).getDouble(stockMeta));
						} else if (indicatorFields[m].contains(",")) { //如果不连续
							String[] parts = indicatorFields[m].split(",");
							statusStringBuilder.delete(0, statusStringBuilder.length());
							for (String s : parts) {
								if (s.contains("-")) {
									String[] part = s.split("-");
									int p = Integer.parseInt(part[0]);
									int c = Integer.parseInt(part[1]);
									for (; p <= c; p++) {
										String v = statusMap.get(p + ""); //数据库中的状态
										if (v == null) {
											v = "";
										} else if(!TextUtils.isEmpty(statusStringBuilder.toString())) {
											v = "," + v;
										}
										statusStringBuilder.append(v);
									}
								} else {
									int p = Integer.parseInt(s);
									String v = statusMap.get(p + "");
									if (v == null) {
										v = "";
									} else if(!TextUtils.isEmpty(statusStringBuilder.toString())) {
										v = "," + v;
									}
									statusStringBuilder.append(v);
								}
							}
							if (TextUtils.isEmpty(statusStringBuilder.toString()))
								value = columns[k] + ": 暂无明确技术信号";
							else {
								value = columns[k] + ": "
										+ statusStringBuilder.toString();
							}
						} else if (indicatorFields[m].contains("-")) { //如果连续
							String[] part = indicatorFields[m].split("-");
							statusStringBuilder.delete(0,statusStringBuilder.length());
							int p = Integer.parseInt(part[0]);
							int c = Integer.parseInt(part[1]);
							for (; p <= c; p++) {
								String v = statusMap.get(p + ""); //数据库中读取
								if (v == null) {
									v = "";
								} else if(!TextUtils.isEmpty(statusStringBuilder.toString())) {
									v = "," + v;
								}
								statusStringBuilder.append(v);
							}
							if (TextUtils.isEmpty(statusStringBuilder.toString()))
								value = columns[k] + ": 暂无明确技术信号";
							else {
								value = columns[k] + ": " + statusStringBuilder.toString();
							}
						}
					}
					if (!TextUtils.isEmpty(value))
						addItemView(i, value, height, false,match_params);
					value = "";
				}
			} catch (Exception e) {
			}
			// Blank plain row that closes each category block.
			addItemView(i, "", height, false, match_params);
		}
	}
	
	/**
	 * Pairs each value with a fixed fund-flow title in order, so values may hold at most eight
	 * entries.
	 */
	private static CategorySeries buildSeries(String title, double[] values) {
		String[] titles = new String[] { 
			"散单进", "散单出", "超大单进", "超大单出", "大单进", "大单出",
				"小单进", "小单出" };
		CategorySeries series = new CategorySeries(title);
		int k = 0;
		for (double value : values) {
			series.add(titles[k], value);
			k++;
		}
		return series;
	}
	
	// 分类标题被点击：11 显示资金流向饼图，其余打开指标图表
	void openIndicatorChart(int category) {
		// Any other category opens StockChartViewAct with the menu, the period and the category.
		// For 11, indicatorList entries 2 to 9, the same in/out columns that buildIndicatorRows
		// lists, are parsed as doubles and shown through ChartFactory.getPieChartIntent. A
		// non-numeric entry makes Double.parseDouble throw.
		if (category != 11) {
			Intent intent = new Intent(this, StockChartViewAct.class);
			intent.putExtra("menu", menu);
			intent.putExtra("TYPE", period);
			intent.putExtra("version_info", category);
			startActivity(intent);
		} else {
			ArrayList<String> list = indicatorList;
			double[] values = { Double.parseDouble(list.get(2)), Double.parseDouble(list.get(3)),
					Double.parseDouble(list.get(4)), Double.parseDouble(list.get(5)),
					Double.parseDouble(list.get(6)), Double.parseDouble(list.get(7)),
					Double.parseDouble(list.get(8)), Double.parseDouble(list.get(9)) };
			// Eight colors for the eight series titles, matched by position.
			org.achartengine.renderer.DefaultRenderer renderer = buildRenderer(new int[] { -15014293, -12272780, -10575239, -9465475,
					-7855561, -3394734, -1175235, -52480 });
			renderer.setZoomButtonsVisible(false);
			renderer.setZoomEnabled(true);
			renderer.setDisplayValues(true);
			renderer.setShowLabels(true);
			renderer.setShowLegend(false);
			startActivity(org.achartengine.ChartFactory.getPieChartIntent(this, buildSeries("", values), renderer, ""));
		}
	}
	
	/**
	 * Rebuilds both conclusion panels from stockMeta. Its status is split on commas, and
	 * DataManager.queryConclusions maps those codes to texts; both builders read that map.
	 * latestKline is refreshed from the cached bar for the meta's code, cdate and dtype, so the
	 * K-line rows match the meta. It returns false when there is no meta, no status or no map.
	 */
	private boolean loadBasicConclusion() {
		conclusionLayout.removeAllViews(); //移走所有的子节点
		if(stockMeta != null) {
			String status = stockMeta.status;
			if(!TextUtils.isEmpty(status)) {
				String[] codes = status.split(",");
				HashMap<String, String> statusMap = DataManager.getInstance(this).queryConclusions(codes); //根据stock的状态查询结论
				ArrayList<StockComplicate> cacheKline2 = DataManager.getInstance(this)
						.queryComplicate(stockMeta.code, stockMeta.cdate + "", "1",
								stockMeta.dtype + "");
				if (cacheKline2 != null && cacheKline2.size() > 0)
					latestKline = cacheKline2.get(0);
				if (statusMap == null)
					return false;
				conclusionLayout.setVisibility(View.VISIBLE);
				buildConclusionRows(statusMap);
				buildIndicatorRows(statusMap);
				detailLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Draws the period conclusion only once no K-line or meta request is in flight and metaLoaded
	 * is false. Each period reply calls this, so the last one to arrive draws. A failed draw shows
	 * a long toast.
	 */
	private void showFallbackConclusion() {
		if (!klineFallback && !klineFetching && !metaLoaded && !metaFetching) {
			if (!loadBasicConclusion())
				ToastUtil.show(R.string.no_basic_conclusion, android.widget.Toast.LENGTH_LONG);
			findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
		}
	}
	
	/**
	 * The buttons open the conclusion screen with indexes 0 to 2. The realtime tab requests quotes
	 * again only if refreshViews never completed. Each period tab sets period before loadKline and
	 * requestIndicatorList, because their replies are filtered by it.
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_stock_conclusion_button1:
			openConclusion(0);
			break;
		case R.id.act_stock_conclusion_button2:
			openConclusion(1);
			break;
		case R.id.act_stock_conclusion_button3:
			openConclusion(2);
			break;
		case R.id.act_stock_realtime_realtime: //实时
			realtimeScroll.setVisibility(View.VISIBLE);
			detailScroll.setVisibility(View.GONE);
			realtimeLayout.setVisibility(View.GONE);
			if(conclusionLoaded)
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			else {
				requestQuotes(menu.code, indexCode);
				findViewById(R.id.act_stock_progressbar).setVisibility(View.VISIBLE);
			}
			setTabChecked(true, false, false, false);
			break;
		case R.id.act_stock_realtime_days: //日线
			if(!conclusionLoaded)
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			period = PERIOD_D;
			loadKline(menu.code, period);
			requestIndicatorList();
			detailScroll.setVisibility(View.VISIBLE);
			realtimeScroll.setVisibility(View.GONE);
			setTabChecked(false, true, false, false);
			break;
		case R.id.act_stock_realtime_week: //周线
			if(!conclusionLoaded)
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			period = PERIOD_W;
			loadKline(menu.code, period);
			requestIndicatorList();
			detailScroll.setVisibility(View.VISIBLE);
			realtimeScroll.setVisibility(View.GONE);
			setTabChecked(false, false, true, false);
			break;
		case R.id.act_stock_realtime_month: //月线
			if(!conclusionLoaded)
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			period = PERIOD_M;
			loadKline(menu.code, period);
			requestIndicatorList();
			detailScroll.setVisibility(View.VISIBLE);
			realtimeScroll.setVisibility(View.GONE);
			setTabChecked(false, false, false, true);
			break;
		}
	}
	/**
	 * Callers pass exactly one true, so only one tab appears checked. The 5165 and 5166 handlers
	 * read realtimeCheck to route meta replies.
	 */
	private void setTabChecked(boolean r, boolean d, boolean w, boolean m) {
		realtimeCheck.setChecked(r);
		daysCheck.setChecked(d);
		weekCheck.setChecked(w);
		monthCheck.setChecked(m);
	}
}
