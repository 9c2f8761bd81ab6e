/*
 * Builds a technical-analysis summary for a stock ("gegu"), a market index ("dapan") or a metal,
 * plus day, week and month report views. onCreate picks the matching market index from the code
 * prefix and requests the latest quotes (what 5158). The 5158 reply stores the quote and the
 * comparison index quote, then uses today's cached daily meta or requests fresh meta. Meta replies
 * come back under 5165 and 5166. quoteReady and metaReady gate showUserGuide, and periodType
 * decides which period's replies are shown. The period tabs set periodType, load that period's
 * meta and open the conclusion screen.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.data2.SupportLevel;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Network replies reach handleMessage and failures reach handleError, both switched on msg.what.
 * Codes other than 5158, 5165 and 5166 go to AbsHome.
 */
public final class StockAnalyseAct extends AbsHome implements View.OnClickListener {

	private MenuItem2 menu;
	private TextView analysText2;			//K线分析
	private TextView shortMaText1;			//均线支撑
	private TextView shortMaText2;			//均线压力
	private TextView rateText;				//趋势分析
	private TextView maShapeText;			//10日均线情况
	private TextView ma5Text;				//5日均线	
	private TextView ma10Text;				//10日均线	
	private TextView ma20Text;				//20日均线	
	private TextView ma60Text;				//60日均线
	private TextView ma120Text;				//120日均线
	private TextView ma240Text;				//240日均线
	private CheckedTextView realtimeTab;	//盘中
	private CheckedTextView daysTab;
	private CheckedTextView weekTab;
	private CheckedTextView monthTab;
	private Button conclusionButton1;
	private Button conclusionButton2;
	private Button conclusionButton3;
	private TextView conclusionTitle;		//点评标题
	private ScrollView scrollView;
	private LinearLayout contentLayout;		
	/**
	 * Stays null when the stock code starts with neither "sh" nor "sz".
	 */
	private String indexCode;				//大盘指标，sh000001、sz399001
	/**
	 * Built by showAnalysis and passed to the conclusion screen as "title". It is null until an
	 * analysis has been shown.
	 */
	private String updateTitle;				//分析页面用到的更新标题
	/**
	 * Set in the 5158 handler using Constants.DATE_FORMATS[9], then parsed as an int and compared
	 * with StockMeta.cdate. Until the first quote reply it is null, and loadMeta then treats
	 * cached meta as unusable.
	 */
	private String today;
	private int periodType = 0;				//日期周期时间，0：日报，1：周报，2：月报
	private StockMeta meta;
	private StockQuote quote;
	/**
	 * The market index quote used for the trend comparison. It is set only when a quote reply
	 * holds two or more rows.
	 */
	private StockQuote compareQuote;
	/**
	 * showUserGuide is only triggered once both metaReady and quoteReady are true.
	 */
	private boolean metaReady = false;
	private boolean quoteReady = false;
	/**
	 * Recomputed at the end of showUserGuide. The real-time tab re-requests quotes while it is
	 * false.
	 */
	private boolean dataLoaded = false;		//盘中指标加载
	
	/**
	 * Any index other than 0, 1 or 2 returns null, which string concatenation prints as "null" in
	 * titles.
	 */
	private static String getType(int i) {
		String type = null;
		switch (i) {
		case 0:
			type = "日线";
			break;
		case 1:
			type = "周线";
			break;
		case 2:
			type = "月线";
			break;
		default:
			break;
		}
		return type;
	}
	/**
	 * 生成均线支撑或压力的描述
	 */
	private static String buildSupportText(Context context ,boolean isUp, double price, SupportLevel s, String msg) {
		String text = "";
		if (s != null) {
			String str1 = "";
			String str2 = "";
			// Strength 2 and strength 1 pick different wording, and any other strength leaves str1
			// empty.
			if (s.strength == 2) {
				str1 = context.getResources().getString(R.string.stock_state_support_1);
			} else if (s.strength == 1) {
				str1 = context.getResources().getString(R.string.stock_state_support_3);
			}
			double msgDouble = Double.parseDouble(msg);
			double percent = 0d;
			if (isUp) {
				percent = Math.abs((msgDouble - price)/msgDouble);
			} else {
				percent = Math.abs((price - msgDouble)/price);	
			}
			if (percent <= 0.005) {
				if (isUp) {
					str2 = context.getResources().getString(R.string.stock_state_support_4);
				} else {
					str2 = context.getResources().getString(R.string.stock_state_support_5);
				}
			}
			// The percent is rounded half-up to two decimals before formatting, so 0.4999999…
			// becomes 0.5.
			BigDecimal b = new BigDecimal(percent * 100);
			if (isUp) {
				text = context.getString(R.string.stock_state_support_6, price + "", str1, b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "%", str2);
			} else {
				text = context.getString(R.string.stock_state_support_7, price + "", str1, b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "%", str2);
			}
		} 
		return text;
	}
	
	/**
	 * isUp asks DataManager for levels with false and the support case asks with true. Only the
	 * first level returned is described. A null list leaves the text null.
	 */
	private String getSupportText(Context context ,boolean isUp, String msg) {
		String text = null;
		if (isUp) {
			ArrayList<SupportLevel> data = DataManager.getInstance(this).getSupportLevels(menu.code, msg, false);
			if (data != null) {
				text = buildSupportText(context, isUp, data.get(0).price, data.get(0), msg);
			}
		} else {
			ArrayList<SupportLevel> data = DataManager.getInstance(this).getSupportLevels(menu.code, msg, true);
			if (data != null) {
				text = buildSupportText(context, isUp, data.get(0).price, data.get(0), msg);
			}
		}
		return text;
	}
	/**
	 * 显示分析标题及更新日期
	 */
	private void showAnalysis(StockMeta stockMeta, int type) {
		String title = "";
		if (menu.type.equals("metal")) {
			title = getString(R.string.stock_analysis, menu.name + getType(type));
		} else {
			title = getString(R.string.stock_analysis, menu.name + "(" + menu.code + ")" + getType(type));
		}
		int today = stockMeta.cdate;
		String date = getString(R.string.last_update_time, today/10000 + "年" + (today/100)%100 + "月" + today%100 + "日"); 
		updateTitle = today/10000 + "年" + (today/100)%100 + "月" + today%100 + "日更新";
		conclusionTitle.setText(title);
		((TextView) this.findViewById(R.id.act_stock_conclusion_date)).setText(date);
	}
	
	/**
	 * For an individual stock, one IN filter asks for both the stock and its index, so a single
	 * 5158 reply can fill quote and compareQuote. Other types ask only for their own code. The
	 * window runs from ten days before now to now, with limit "1".
	 */
	private void requestQuotes(String stockCode, String indexCode) {
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DATE_FORMATS[14], Locale.CHINA);
		//只提供给个股使用，对股票代码进行匹配
		String menuCode = "";
		if (menu.type.equals("gegu")) {
			menuCode = "menu_code in ('" + quoteLiteral(stockCode) + "','" + quoteLiteral(indexCode) + "')"; 
		} else {
			menuCode = "menu_code = '" + quoteLiteral(stockCode) + "'";
		}
		Message msg = Message.obtain(null, 5158);
		RequestParams.put("like", menuCode , msg);
		RequestParams.put("stime", DataManager.formatDaysBefore(now, 10), msg);
		RequestParams.put("etime", dateFormat.format(now), msg);
		RequestParams.put("limit", "1", msg);
		this.getDataManager().send(msg);
	}
	
	/**
	 * Doubles backslashes and single quotes so a code can sit inside a quoted literal; for example
	 * a'b becomes a''b. A null value is returned as null.
	 */
	private static String quoteLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	//加载指定周期的分析数据，本地没有或已过期时重新请求
	private void loadMeta(int index) {
		StockMeta sMeta = DataManager.getInstance(this).getLocalStockMeta(menu.code, String.valueOf(index));
		if (sMeta != null) {
			if (today != null) {
				int date1 = sMeta.cdate;
				int date2 = Integer.parseInt(today);
				if (date1 == date2) {
					//本地已更新
				} else {
					// Builds a Date from cdate using the deprecated constructor's year-minus-1900
					// and zero-based month. It then passes that Date to DataManager.shiftDate with
					// 1 to get the start of the request range.
					int beginTime = DataManager.shiftDate(new Date(date1/10000 - 1900, (date1/100)%100 - 1, date1%100), 1);
					StockMeta.getStockMeta2(index, beginTime, date2, menu.code, getDataManager());
					sMeta = null;
				}
			} else {
				sMeta = null;
			}
		} else {
			StockMeta.getStockMeta(index, menu.code, today, getDataManager());
			sMeta = null;
		}
		if (sMeta != null) {
			// Cached meta with an empty status is read again from local storage. If that read
			// finds nothing, a "no report" toast is shown.
			if (TextUtils.isEmpty(sMeta.status)) {
				sMeta = DataManager.getInstance(this).getLocalStockMeta(menu.code, String.valueOf(index));
				if (sMeta != null) {
					showAnalysis(sMeta, index);
				} else {
					ToastUtil.show("暂时没有分析报告");
				}
			} else {
				showAnalysis(sMeta, index);
			}
		} else {
			findViewById(R.id.act_stock_progressbar).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * K线、均线支撑压力、均线及涨跌趋势等内容加在一起共同展示,对内容进行判断
	 */
	private synchronized void showUserGuide() {
		if (meta != null && quote != null) {
			StockQuote quote2 = quote;
			String text1 = "";
			
			//k线
			if (quote2 != null) {
				text1 = getResources().getString(R.string.stock_state_k_now) + quote2.getKLineDesc(this) + ",";
				String t = quote2.getKLineExtra(this);
				if (!TextUtils.isEmpty(t)) {
					text1 += t + ","; 
				}
				//布林形态
				t = meta.getStockBollShape(this, quote2.price);
				if (!TextUtils.isEmpty(t)) {
					text1 += this.getString(R.string.stock_state_k_2, t);
				}
				//穿头破脚信息
				t = meta.getStockXuesiShape(this, quote2.price);
				if (!TextUtils.isEmpty(t)) {
					text1 += this.getString(R.string.stock_state_k_3, t);
				}
				analysText2.setText(text1);
			}


			//均线支撑和压力
			String code = quote.price; 
			String text = getSupportText(this, true, code);
			shortMaText1.setText(text);	

			text = getSupportText(this, false, code);
			shortMaText2.setText(text);	

			//10日均线情况
			StockMeta meta2 = meta;
			String dStatus = quote.price;
			String text2 = "";
			// "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 shows as "12.5"
			// and 12.0 as "12".
			DecimalFormat df = new DecimalFormat("#.##");
			ma5Text.setText(df.format(meta2.v10085));
			ma10Text.setText(df.format(meta2.v10086));
			ma20Text.setText(df.format(meta2.v10087));
			ma60Text.setText(df.format(meta2.v10088));
			ma120Text.setText(df.format(meta2.v10089));
			ma240Text.setText(df.format(meta2.v10090));
			
			text2 = meta2.getStockMAShape(this, dStatus);
			if (!TextUtils.isEmpty(text2)) {
				maShapeText.setText(text2);
			}
		}
			
		//趋势分析
		if (menu.type.equals("gegu")) {
			if (compareQuote != null && quote != null) {
				// gl is the stock's change rate and dg the index's. Both are parsed from strings.
				float gl = Float.parseFloat(quote.changeRate);
				float dg = Float.parseFloat(compareQuote.changeRate);

				String rateStr = null;
				String beginLine = "";
				String centerLine = "";
				// Example: index +1.2 and stock +2.0 picks the "outperforming" wording. If the
				// stock's rate exactly equals a positive index rate, no branch matches and rateStr
				// stays null.
				if (dg > 0) {
					centerLine = getResources().getString(R.string.stock_state_rate_1);
					//判断和大盘的关系
					//大盘和个股都是红，越来越涨
					if (gl > 0 && gl > dg) {
						beginLine = getResources().getString(R.string.stock_state_rate_3);
						rateStr = getString(R.string.stock_state_rate_6, centerLine, beginLine);
					}
					//个股上涨，但涨幅低于大盘
					if (gl > 0 && gl < dg) {
						beginLine = getResources().getString(R.string.stock_state_rate_5);
						rateStr = getString(R.string.stock_state_rate_6, centerLine, beginLine);
					}
					//否则个股下跌
					if (gl <= 0) {
						rateStr = getResources().getString(R.string.stock_state_rate_4);
					}
				} else {
					//大盘为绿
					centerLine = getResources().getString(R.string.stock_state_rate_2);
					if (gl <= 0 && gl < dg) {
						//大盘和个股都是绿，个股的越来越绿
						beginLine = getResources().getString(R.string.stock_state_rate_3);
						rateStr = getString(R.string.stock_state_rate_6, centerLine, beginLine);
					}
					//大盘跌，个股跌，个股比大盘涨的多
					if (gl <= 0 && gl > dg) {
						beginLine = getResources().getString(R.string.stock_state_rate_5);
						rateStr = getString(R.string.stock_state_rate_6, centerLine, beginLine);
					}
					//大盘跌，个股涨了
					if (gl > 0) {
						rateStr = getResources().getString(R.string.stock_state_rate_4_1);
					}
				}
				// A null rateStr clears the TextView.
				rateText.setText(rateStr);
			}
		}
		dataLoaded = meta != null && quote != null;
		findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
	}
	
	/**
	 * Callers pass exactly one true, so only one tab appears checked.
	 */
	private void setTabChecked(boolean realtime, boolean days, boolean week, boolean M) {
		realtimeTab.setChecked(realtime);
		daysTab.setChecked(days);
		weekTab.setChecked(week);
		monthTab.setChecked(M);
	}
	
	/**
	 * index selects which conclusion section opens. TYPE carries the current periodType, so
	 * periodType must be set before this call.
	 */
	private void openConclusion(int index) {
		Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.stock_conclusion");
		intent.putExtra("menu", menu);
		intent.putExtra("index", index);
		intent.putExtra("TYPE", periodType);	//周期
		intent.putExtra("title", updateTitle);	//深度分析更新标题
		startActivity(intent);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5158:
			ResponseData res = (ResponseData) msg.obj;
			if (res != null && res.data != null) {
				ArrayList<StockQuote> al = (ArrayList<StockQuote>) res.data;
				// The row whose code equals menu.code becomes quote and the other becomes
				// compareQuote, so the reply order does not matter.
				if (al.size() > 1){
					StockQuote quote1 = al.get(0);
					if (TextUtils.equals(quote1.code, menu.code)) {
						quote = quote1;
						compareQuote = al.get(1);
					} else {
						quote = al.get(1);
						compareQuote = quote1;
					}
				}  else if ((TextUtils.equals("dapan", menu.type) || menu.type.equals("metal")) && al.size() > 0){
					quote = al.get(0);
				}
				// quoteReady is set even when no row was taken, but showUserGuide still checks
				// that quote is non-null.
				quoteReady = true;
				//获取盘中数据
				//判断metamenu数据是否依旧是当日数据，如果是过期数据，则重新下载
				String stockCode = this.menu.code;
				today = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA).format(new Date(System.currentTimeMillis()));
				// The first entry of the local daily meta list is used. Only an exact date match
				// avoids a new request.
				ArrayList<StockMeta> sm = DataManager.getInstance(this).getMetaList(stockCode, today, "1", "0");
				if (sm != null) {
					//本地不需要一天更新一次
					StockMeta sm1 = sm.get(0);
					int date1 = sm1.cdate;
					int date2 = Integer.parseInt(today);
					if (date1 == date2) {
						metaReady = true;
						meta = sm1;
						if (quoteReady && metaReady) {
							showUserGuide();
						}
					} else {
						//需要重新下载
						int beginTime = DataManager.shiftDate(new Date(date1/10000 - 1900, (date1/100)%100 - 1, date1%100), 1);
						StockMeta.getStockMeta2(0, beginTime, date2, this.menu.code, this.getDataManager());
					}
				} else {
					//本地没有
					metaReady = false;
					StockMeta.getStockMeta(0, stockCode, today, this.getDataManager());
				}
			}  else {
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			break;
		case 5165:
			res = (ResponseData) msg.obj;
			// Only a reply with code "200" and non-null data is accepted. An empty list leaves the
			// spinner and views as they are.
			if (res != null && TextUtils.equals(res.code, "200") && res.data != null) {
				ArrayList<StockMeta> listS = (ArrayList<StockMeta>) res.data;
				if (listS != null && listS.size() != 0) {
					// On the real-time tab a daily reply feeds the summary. Otherwise it is used only
					// when arg1 matches the current period, so replies for a period the user left
					// are dropped.
					if (realtimeTab.isChecked() && msg.arg1 == 0) {
						meta = listS.get(0);
						metaReady = true;
						if (quoteReady && metaReady) {
							showUserGuide();
						}
					} else if (msg.arg1 == periodType) {
						// Local stored meta is preferred over the reply. If there is none, the
						// first reply entry with a non-empty status is used.
						StockMeta stockMeta = DataManager.getInstance(this).getLocalStockMeta(menu.code, String.valueOf(periodType));
						if (stockMeta == null) {
							for (StockMeta s : listS) {
								if (!TextUtils.isEmpty(s.status)) {
									stockMeta = s;
									break;
								}
							}
						} 
						if (stockMeta != null) {
							// The stored meta, or else the first entry with a status, is shown.
							showAnalysis(stockMeta, periodType);
						} else {
							conclusionTitle.setText(getString(R.string.stock_analysis, menu.name + "(" + menu.code + ")" + getType(periodType)));
							ToastUtil.show("暂时没有分析报告");
						}
						findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
					}
				} 
			} else {
				conclusionTitle.setText(getString(R.string.stock_analysis, menu.name + "(" + menu.code + ")" + getType(periodType)));
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			break;
		// The local lookup runs before the list is checked, so a stored meta can be shown even
		// when the reply list is null.
		case 5166:
			res = (ResponseData) msg.obj;
			if (res != null && TextUtils.equals(res.code, "200")) {
				ArrayList<StockMeta> listS = (ArrayList<StockMeta>) res.data;
				StockMeta stockMeta = DataManager.getInstance(this).getLocalStockMeta(menu.code, String.valueOf(periodType));
				if (stockMeta == null && listS != null && listS.size() > 0) {
					for (StockMeta s : listS) {
						if (!TextUtils.isEmpty(s.status)) {
							stockMeta = s;
							break;
						}
					}
				}
				if (stockMeta != null) {
					if (realtimeTab.isChecked() && msg.arg1 == 0) {
						meta = stockMeta;
						metaReady = true;
						if (quoteReady && metaReady) {
							showUserGuide();
						}
					} else {
						// A reply for a period other than periodType, when the real-time case does
						// not apply, shows nothing and leaves the spinner visible.
						if (msg.arg1 == periodType) {
							showAnalysis(stockMeta, periodType);
							findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
						}
					}
				} else {
					ToastUtil.show(R.string.data_null);
					findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
				}
			} else {
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
		
	}

	@Override
	protected final void setupContent(FrameLayout frameLayout) {
		setContentView(R.layout.act_stock_realtime);
	}

	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
		case 5158:
			ToastUtil.show(R.string.network_error);
			break;
		case 5165:
			ToastUtil.show(R.string.network_error);
			break;
		case 5166:
			ToastUtil.show(R.string.network_error);
			break;
		default:
			super.handleError(msg);
			break;
		}
	}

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
		// Switches to the summary scroll view. It re-requests quotes only if no complete summary
		// has been drawn yet.
		case R.id.act_stock_realtime_realtime:
			scrollView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			if (!dataLoaded) {
				this.requestQuotes(menu.code, indexCode);
				this.findViewById(R.id.act_stock_progressbar).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			setTabChecked(true, false, false, false);
			break;
		case R.id.act_stock_realtime_days:
			// Hides the spinner only when the summary has not loaded; loadMeta may show it again
			// right after.
			if (!dataLoaded) {
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			// periodType must change before loadMeta so the matching 5165 and 5166 replies, keyed
			// by arg1, are accepted.
			periodType = 0;
			loadMeta(0);
			// Each period tab opens conclusion section 0, with the new periodType as TYPE.
			openConclusion(0);
			setTabChecked(false, true, false, false);
			break;
		case R.id.act_stock_realtime_week:
			if (!dataLoaded) {
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			periodType = 1;
			loadMeta(1);
			openConclusion(0);
			setTabChecked(false, false, true, false);
			break;
		case R.id.act_stock_realtime_month:
			if (!dataLoaded) {
				findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
			}
			periodType = 2;
			loadMeta(2);
			openConclusion(0);
			setTabChecked(false, false, false, true);
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setBackExitEnabled(false);
		
		// menu is read first because its code and type drive every later step.
		menu = (MenuItem2) this.getIntent().getSerializableExtra("menu");
		scrollView = (ScrollView) findViewById(R.id.act_stock_scrollView);
		contentLayout = (LinearLayout) findViewById(R.id.act_stock_linearlayout);
		analysText2 = (TextView) this.findViewById(R.id.act_stock_analys2);
		shortMaText1 = (TextView) this.findViewById(R.id.act_stock_analys3_1);
		shortMaText2 = (TextView) this.findViewById(R.id.act_stock_analys3_2);
		rateText = (TextView) this.findViewById(R.id.act_stock_analys4);
		maShapeText = (TextView) this.findViewById(R.id.act_stock_analys5);
		ma5Text = (TextView) this.findViewById(R.id.act_stock_analys5_5);
		ma10Text = (TextView) this.findViewById(R.id.act_stock_analys5_10);
		ma20Text = (TextView) this.findViewById(R.id.act_stock_analys5_20);
		ma60Text = (TextView) this.findViewById(R.id.act_stock_analys5_60);
		ma120Text = (TextView) this.findViewById(R.id.act_stock_analys5_120);
		ma240Text = (TextView) this.findViewById(R.id.act_stock_analys5_240);
		realtimeTab = (CheckedTextView) findViewById(R.id.act_stock_realtime_realtime);
		realtimeTab.setOnClickListener(this);
		daysTab = (CheckedTextView) findViewById(R.id.act_stock_realtime_days);
		daysTab.setOnClickListener(this);
		weekTab = (CheckedTextView) findViewById(R.id.act_stock_realtime_week);
		weekTab.setOnClickListener(this);
		monthTab = (CheckedTextView) findViewById(R.id.act_stock_realtime_month);
		monthTab.setOnClickListener(this);
		conclusionButton1 = (Button) findViewById(R.id.act_stock_conclusion_button1);
		conclusionButton1.setOnClickListener(this);
		conclusionButton2 = (Button) findViewById(R.id.act_stock_conclusion_button2);
		conclusionButton2.setOnClickListener(this);
		conclusionButton3 = (Button) findViewById(R.id.act_stock_conclusion_button3);
		conclusionButton3.setOnClickListener(this);
		conclusionTitle = (TextView) this.findViewById(R.id.act_stock_conclusion_title);
		//如果是大盘或贵金属
		if (TextUtils.equals("dapan", menu.type) || menu.type.equals("metal")) {
			findViewById(R.id.act_stock_dapan).setVisibility(View.GONE);
			findViewById(R.id.act_stock_image_dapan).setVisibility(View.GONE);
			findViewById(R.id.act_stock_analys4).setVisibility(View.GONE);
		}
		
		// The first two characters of the code choose the market index, so the code must have at
		// least two characters.
		String pre = menu.code.substring(0, 2);
		if (pre.equals("sh")) {
			indexCode = "sh000001";
		} else if (pre.equals("sz")) {
			indexCode = "sz399001";
		} else {
			indexCode = null;
		}
		// This first quote request starts the whole chain; its 5158 reply then loads or requests
		// the daily meta.
		this.requestQuotes(menu.code, indexCode);
	}

	@Override
	protected final void onResume() {
		setTabChecked(true, false, false, false);
		super.onResume();
	}
	


}
