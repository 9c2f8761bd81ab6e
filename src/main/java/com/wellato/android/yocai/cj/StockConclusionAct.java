/*
 * Shows analysis for one instrument on three tabs: a basic conclusion, a detailed indicator
 * breakdown, and a support/pressure chart with level lists, for a period type of 0, 1 or 2 (daily,
 * weekly or monthly, per the code's own comments). onCreate reads the intent and sends requests
 * for the basic conclusion, latest quote, K-line rows, analysis meta and money flow. K-lines and
 * meta are served from local storage when today's data is stored, and a loading flag is raised for
 * each fetch still pending. handleMessage dispatches replies by message code; every K-line or meta
 * reply clears its flag and calls showUserGuide, which renders the current tab only once all four
 * flags are clear. The chart keeps candles as dataset series 0 and one series per level after it;
 * the check boxes swap level series for empty ones and rewrite the level text, and later quotes
 * rewrite the appended last candle in place.
 */
package com.wellato.android.yocai.cj;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.IndicatorValue;
import com.wellato.android.yocai.data2.KLineItem;
import com.wellato.android.yocai.data2.KlinePoint;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.model.BasicConclusion;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;

public final class StockConclusionAct extends AbsHome implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Instrument from the intent extra "menu". Its code goes into every request, and its type
	 * decides which detail sections appear ("metal" drops two, "dapan" one) and the early-morning
	 * date handling in copyQuoteToKline.
	 */
	MenuItem2 menu;

	/**
	 * Period type from the intent extra "TYPE", 0 by default. Types 1 and 2 use the week or month
	 * labels, drop detail sections 6 and 7, and hide the strong-level check boxes and the order
	 * spinner.
	 */
	int type;
	/**
	 * Visible tab: 0 basic conclusion, 1 detail rows, 2 support/pressure chart. It starts from the
	 * intent extra "index" and is changed by the tab buttons and by the 5172 reply.
	 */
	int index;
	private String extraTitle;

	private TextView titleView;
	private CheckedTextView basicButton;
	private CheckedTextView detailButton;
	private CheckedTextView supportButton;
	private LinearLayout basicLayout;
	private LinearLayout detailLayout;
	private ScrollView detailScroll;
	private LinearLayout supportLayout;
	private TextView pressureText;
	private TextView supportText;
	/**
	 * Sort mode handed to buildLevelText through updateLevelTexts on daily charts. A value of 1
	 * sorts level prices ascending; any other value keeps list order with strong levels moved.
	 */
	int displayMode = 0;
	private Spinner orderSpinner;
	CheckBox cbShowSupport;
	CheckBox cbShowPressure;
	private CheckBox cbShowStrongPressure;
	private CheckBox cbShowStrongSupport;
	private TextView periodText;
	private int periodArrayRes;
	/**
	 * Set to 5 for daily and 1 otherwise in onCreate; reloadKlineList trims the list to its
	 * default length only while this differs from lastRequestedMode.
	 */
	int periodStep = 1;

	// 最新行情的时间
	String lastDateText;

	private GraphicalView chartView;
	private LinearLayout.LayoutParams chartLayoutParams;
	LinearLayout chartContainer;
	private org.achartengine.renderer.XYMultipleSeriesRenderer chartRenderer;
	private org.achartengine.model.XYMultipleSeriesDataset chartDataset;

	// 压力，支撑数据
	private ArrayList pressureList;
	/**
	 * Level lists built by drawKlineChart and read by updateLevelTexts. Each element is a
	 * KlinePoint whose price3 is the printed level and whose weak above 1 marks a strong level.
	 */
	private ArrayList supportList;

	// 用于指示数据是否已经加载的标志
	boolean needsFullLoad = true;
	/**
	 * Each loading flag is raised in onCreate when its fetch goes out and cleared by its reply
	 * case (5164, 5163, 5166 and 5165 in field order). showUserGuide does nothing while any of
	 * them is true.
	 */
	private boolean loadingKline = false;
	private boolean loadingKlineList = false;
	private boolean loadingMeta = false;
	private boolean loadingMetaList = false;

	private String[] periodCodes = ("20010-20011;20001-20002;20003-20007;20077-20086").split(";");
	private String[] signalLabels = ("1、交易信号：;2、多空力量：;3、动能：;4、趋势线定位：").split(";");
	private String[] volumePeriodCodes = ("20010-20011;20001-20002;20095-20103;20077-20086;20112-20116").split(";");
	private String[] volumeLabels = ("1、交易信号：;2、多空力量：;3、量价趋势：;4、趋势线定位：;5、估值：").split(";");

	private String[] signalEmptyTexts = ("暂无交易信号;暂无明确技术信号，趋势多空不明;暂无明确动能信号;暂无明确趋势").split(";");
	private String[] emptyTexts = ("暂无交易信号;暂无明确技术信号，趋势多空不明;暂无明确趋势;"
			+ "暂无明确趋势;该股无法合理评估，因此估值信息暂缺").split(";");

	/**
	 * One entry per label in detailLabelGroups, 43 in all, walked by the running counter base in
	 * fillDetailRows. Indices 0-3 are StockComplicate field names read by reflection, and 5-16 are
	 * blank because money flow comes from quoteFields. Names containing "v" are StockMeta fields,
	 * and the rest are conclusion keys given as single numbers, "a-b" ranges or comma lists of
	 * both. A blank entry prints only its label.
	 */
	private String[] fieldNames = { "close", "open", "yclose", "wrange",
			"20012-20017,20018,20025,20019-20024,20026-20038", "", "", "", "",
			"", "", "", "", "", "", "", "", "20039-20043",
			"20044-20047,20104-20105", "v10203", "v10204", "v10205",
			"20052-20053", "20050-20051,20054-20057,20058-20059",
			"20048-20049", "v10007", "v10009", "v10008", "20060-20070",
			"v10080", "v10081", "v10082", "v10083", "20071-20076", "v10085",
			"v10086", "v10087", "v10088", "v10089", "v10090", "20091-20094",
			"20095-20103", "" };

	/**
	 * Nine semicolon-separated groups, one per entry of sectionTitles, each a comma list of row
	 * labels. The group sizes 5, 12, 1, 4, 6, 5, 7, 2 and 1 add up to the 43 entries of
	 * fieldNames.
	 */
	private String[] detailLabelGroups = ("收盘,开盘,前一日收盘,涨/跌幅,K线特征;"
			+ "交易日期,净流入,散单进,散单出,超大进,超大出,大单进,大单出,小单进,小单出,其他成交,合计成本;" 
			+ "结论;结论,K值,D值,J值;"
			+ "开/收口,当前K线轨迹,布林带中轨趋势,布林带上轨位置,布林带中轨位置,布林带下轨位置;" 
			+ "结论,薛斯小通道上轨位置,薛斯小通道下轨位置,薛斯大通道上轨位置,薛斯大通道下轨位置;" 
			+ "结论,5日均线位置,10日均线位置,20日均线位置,60日均线位置,120日均线位置,240日均线位置;" 
			+ "结论,量价趋势;市净率：").split(";");

	/**
	 * Week and month replacements for group 0. Both have five labels like group 0, so base stays
	 * aligned when they are swapped in.
	 */
	private String[] weekLabels = ("本周收盘;本周开盘;上周收盘;本周涨/跌幅;本周K线特征").split(";");
	private String[] monthLabels = ("本月收盘;本月开盘;上月收盘;本月涨/跌幅;本月K线特征").split(";");
	/**
	 * Section titles in display order. fillDetailRows takes its length as the section count, so
	 * "metal" instruments show the first seven sections and "dapan" the first eight.
	 */
	private String[] sectionTitles = ("K线形态;资金流向;MACD分析;KDJ分析;布林带分析;薛斯通道分析;移动均线分析;量价分析;市净率").split(";");

	/**
	 * Indexed by a section's position in addDetailRow and stored as the tag of the clickable
	 * section titles. The 市净率 title, at position 8, gets the last entry, and the entry at position
	 * 1 equals 11, the chartType for which openIndicatorChart builds a pie instead of starting
	 * StockChartViewAct.
	 */
	private int[] periodDays = { 20, 11, 4, 5, 1, 3, 0, 20, 30 };
	
	/**
	 * Dataset index of the first support series: the pressure count plus one, because dataset
	 * series 0 holds the candles. Example: 3 pressures put supports at index 4 onward.
	 */
	private int supportStartIndex;
	/**
	 * Saved XYSeries objects for every pressure or support level, kept so updateMarkerSeries can
	 * put them back after replacing their dataset slots with empty series. The strong lists hold
	 * only levels whose weak is above 1.
	 */
	private ArrayList pressureMarkers;
	private ArrayList supportMarkers;
	private ArrayList strongPressureMarkers;
	private ArrayList strongSupportMarkers;
	/**
	 * The series whose legend title the strong check boxes switch: the first strong pressure, and
	 * for supports whichever strong support the capture loop visits last.
	 */
	private org.achartengine.model.XYSeries strongPressureSeries;
	private org.achartengine.model.XYSeries strongSupportSeries;

	/**
	 * Today's date in Constants.DATE_FORMATS[9], set in onCreate. It is the query date for local
	 * reads and requests, and it is also parsed with Integer.parseInt, so that pattern has to
	 * yield digits only.
	 */
	private String selectedDate;

	/**
	 * K-line rows with the newest at index 0. currentComplicate is taken from get(0),
	 * drawKlineChart adds candles from the last index down, and the 5164 merge inserts newer rows
	 * at the head.
	 */
	ArrayList klineList;
	/**
	 * Money-flow strings from the 5172 reply. Element 0 is shown as the trading date and the rest
	 * with a 万 suffix; openIndicatorChart parses elements 2 to 9 as pie values.
	 */
	ArrayList quoteFields;
	/**
	 * Newest bar; fillDetailRows reads close, open, yclose and wrange from it by reflection.
	 */
	private StockComplicate currentComplicate;
	private StockMeta stockMeta;

	Double lastClose;

	private String noteText;
	String sourceCode;
	private static final String defaultSourceCode = "0";
	/**
	 * Decided by drawKlineChart on each draw. When true, the candle series ends with an extra
	 * latest bar, which later quote replies overwrite in place.
	 */
	private boolean appendLatestPoint = true;
	/**
	 * Last quote from the 5158 reply; drawKlineChart builds the appended bar from it when no
	 * usable latest bar exists.
	 */
	private StockQuote latestQuote;

	/**
	 * klineLoaded turns true once showUserGuide has drawn the chart, or the quote request failed,
	 * and switches quote replies from seeding latestKlinePoint to updating the drawn candle.
	 * waitingQuote holds the chart back until the quote reply or its error arrives.
	 */
	private boolean klineLoaded = false;
	private boolean waitingQuote = true;

	/**
	 * Compared with periodStep in reloadKlineList to decide whether the list is trimmed to its
	 * default length.
	 */
	int lastRequestedMode = 0;

	/**
	 * 根据字符串类型的日期得到毫秒数
	 * 
	 * @param dateText
	 * @return
	 */
	private static long parseDateMillis(String dateText) {
		// Starts from the current time, so text that fails to parse yields now instead of an
		// exception; the ParseException is only printed.
		Calendar cal = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					Constants.DATE_FORMATS[14], Locale.CHINA);
			final Date date = sdf.parse(dateText);
			cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return cal.getTimeInMillis();
	}

	/**
	 * 组织支撑或压力列表文本
	 * 
	 * @param list
	 * @param type
	 * @param isSupport
	 * @return
	 */
	private static String buildLevelText(ArrayList list, int type,
			boolean isSupport) {
		// A null or empty list returns "", which updateLevelTexts shows as the no-level string
		// resource.
		String levelText = "";
		if (list != null && list.size() > 0) {
			// levels gets price3 of every point in list order; weekLevels collects the price3 of
			// strong points (weak above 1).
			ArrayList levels = new ArrayList();
			ArrayList weekLevels = new ArrayList();

			for (Object obj : list) {
				KlinePoint item = (KlinePoint) obj;
				levels.add(item.price3);

				// 保存强支撑压力
				if (item.weak > 1)
					weekLevels.add(item.price3);
			}

			// Mode 1 sorts prices ascending and ignores strength.
			if (type == 1) {
				Collections.sort(levels);
			} else {
				// 对强支撑压力位重新排序
				if (!weekLevels.isEmpty()) {
					// Each strong price is removed from its place (remove(Object) drops the first
					// equal price) and re-added at the end for supports or at the front for
					// pressures, in the order the strong levels were found. Example: pressures
					// [12.0, 12.5, 13.0] with 13.0 strong become [13.0, 12.0, 12.5].
					for (Object obj : weekLevels) {
						levels.remove(obj);
						if (isSupport)
							levels.add(obj);
						else
							levels.add(0, obj);
					}
				}
			}

			// Supports are prepended and pressures appended, so support text reads in reverse list
			// order. Example: supports [10.0, 9.5] give "9.5\n10.0\n", while pressures [12.0,
			// 12.5] give "12.0\n12.5\n".
			Iterator iter = levels.iterator();
			while (iter.hasNext()) {
				String level = ((Double) iter.next()).toString();

				if (isSupport)
					levelText = level + "\n" + levelText;
				else
					levelText += level + "\n";
			}
		}

		return levelText;
	}

	/**
	 * 生成压力或支撑列表
	 * 
	 * @param complicateKlineList
	 * @param isSupport
	 * @param type
	 * @return
	 */
	private static ArrayList buildLevelList(
			ArrayList complicateKlineList, boolean isSupport, int type) {
		// Levels from KLineItem.findLevels come first, followed by extreme bars from
		// findExtremeLevels, which toKlinePoints turns into flat points with index set to the row
		// count plus one. Either call may return null or empty and is then skipped.
		ArrayList levels = new ArrayList();

		ArrayList strongLevels = KLineItem.findLevels(complicateKlineList, isSupport,
				type);
		if (strongLevels != null && strongLevels.size() > 0) {
			levels.addAll(strongLevels);
		}

		ArrayList weekLevels = KLineItem.findExtremeLevels(complicateKlineList, isSupport, type);
		if (weekLevels != null && weekLevels.size() > 0) {
			// Inserting at levels.size() appends, so the flat levels come after the others of the
			// same kind in the chart and in the text.
			int index = levels.size();
			levels.addAll(index, toKlinePoints(weekLevels,
					complicateKlineList.size() + 1, isSupport));
		}

		return levels;
	}

	/**
	 * 创建资金流向系列数据
	 * 
	 * @param title
	 * @param series
	 * @return
	 */
	private static CategorySeries buildMoneyFlowSeries(
			String title, double[] series) {
		// Labels are matched to values by position, so the series must hold at most eight values.
		// openIndicatorChart passes exactly eight, in the same order as these labels.
		String labels[] = "散单进;散单出;超大单进;超大单出;大单进;大单出;小单进;小单出"
				.split(";");
		CategorySeries mf = new CategorySeries(
				title);
		int i = 0;
		for (double d : series) {
			mf.add(labels[i++], d);
		}

		return mf;
	}

	/**
	 * 刷新压力支撑文本
	 * 
	 * @param index
	 */
	private void refreshDetailView(int index) {
		// Shows every pressure and support without strong-only filtering. index is the sort mode
		// on daily charts, while weekly and monthly charts always sort ascending.
		updateLevelTexts(index, false, false);
	}

	/**
	 * 增加详情视图中的一行
	 * 
	 * @param labelIndex
	 * @param label
	 * @param valueParams
	 * @param isTitle
	 * @param lineParams
	 */
	private void addDetailRow(int labelIndex, String label, LayoutParams valueParams,
			boolean isTitle, LayoutParams lineParams) {
		TextView detailLabel = new TextView(StockConclusionAct.this);
		ImageView line = new ImageView(StockConclusionAct.this);

		new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT).setMargins(15, 10, 10, 0);

		LayoutParams lineParams_ = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Title rows go into a horizontal LinearLayout followed by a divider image using
		// lineParams; value rows are added straight to detailLayout with valueParams.
		LinearLayout ll = new LinearLayout(StockConclusionAct.this);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		line.setBackgroundResource(R.drawable.line_detail);
		detailLabel.setText(label);

		if (isTitle) {
			detailLabel.setClickable(true);
			detailLabel.setTextAppearance(StockConclusionAct.this,
					android.R.style.TextAppearance_Medium);
			detailLabel.setPadding(20, 20, 0, 20);
			detailLabel.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.stock_con_bg));
			detailLabel.setTextColor(getResources().getColor(
					android.R.color.white));
			detailLabel.setLayoutParams(lineParams_);
			detailLabel.getPaint().setFakeBoldText(true);

			// Only the titles of sections 1 to 6 and the 市净率 title become clickable, with the
			// stock_con background, a periodDays tag and a DetailTitleClickListener. Section 0 and
			// section 7 keep the plain look.
			if ((labelIndex > 0 && labelIndex < 7)
					|| TextUtils.equals("市净率", label)) {
				detailLabel.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.stock_con));
				detailLabel.setTag(periodDays[labelIndex]);
				detailLabel.setOnClickListener(new DetailTitleClickListener(this));
			}

			// 水平方向
			ll.addView(detailLabel, valueParams);
			detailLayout.addView(ll);

			// 图片划线
			detailLayout.addView(line, lineParams);
		} else {
			// The 市净率： value row gets view id 100 so the 5186 reply can find it in detailLayout
			// and replace its text. Until that reply arrives, it shows only the label.
			if (TextUtils.equals(label, "市净率：")) {
				detailLabel.setId(100); // 用这个ID标识它
				// 获取市净率数据
				Message msg = Message.obtain(null, 5186);
				// One uncached request for a single value of the indicator code set below for this
				// instrument, answered under message 5186.
				RequestParams.put("stock_code", menu.code,
						msg);
				RequestParams.put("limit", "1", msg); // 只取一个值
				RequestParams.put("indicator_code", "F063", msg);
				RequestParams.setCacheable(msg, false);
				RequestParams.prepare(msg);

				getDataManager().send(msg);
			}

			detailLabel.setTextAppearance(StockConclusionAct.this,
					android.R.style.TextAppearance_Small);
			detailLabel.setTextColor(getResources().getColor(
					android.R.color.black));

			detailLayout.addView(detailLabel, valueParams);
		}
	}

	/**
	 * 更新压力和支撑文本
	 * 
	 * @param index
	 * @param selected 压力只显示强压力位
	 * @param trueLevel 支撑只显示强支撑位
	 */
	private void updateLevelTexts(int index, boolean selected, boolean trueLevel) {
		// selected keeps only pressures with weak of 2 or more, working on a copy so pressureList
		// stays whole. If pressureList is null or empty, pText stays null.
		String pText = null;
		if (selected) {
			if (pressureList != null && pressureList.size() > 0) {
				ArrayList showedList = new ArrayList(
						pressureList);
				ListIterator iter = showedList.listIterator();
				while (iter.hasNext()) {
					KlinePoint point = (KlinePoint) iter.next();
					if (point.weak < 2)
						iter.remove();
				}

				// 返回显示Text
				pText = buildLevelText(showedList, index, false);
			}
		} else {
			// Without filtering, daily charts sort by index and other types are forced to mode 1
			// (ascending); the support text below follows the same rule.
			if (type == 0) {
				pText = buildLevelText(pressureList, index, false);
			} else {
				pText = buildLevelText(pressureList, 1, false);
			}
		}

		String sText = null;
		if (trueLevel) {
			if (supportList != null && supportList.size() > 0) {
				ArrayList showedList = new ArrayList(
						supportList);

				ListIterator iter = showedList.listIterator();
				while (iter.hasNext()) {
					KlinePoint point = (KlinePoint) iter.next();
					if (point.weak < 2)
						iter.remove();
				}

				// 返回显示Text
				sText = buildLevelText(showedList, index, true);
			}
		} else {
			if (type == 0) {
				sText = buildLevelText(supportList, index, true);
			} else {
				sText = buildLevelText(supportList, 1, true);
			}
		}

		// TextUtils.isEmpty catches both the null left by an empty list and the "" from
		// buildLevelText, and shows the fixed no-level strings instead.
		if (TextUtils.isEmpty(pText))
			pressureText.setText(R.string.pressure_null);
		else
			pressureText.setText(pText);

		if (TextUtils.isEmpty(sText))
			supportText.setText(R.string.support_null);
		else
			supportText.setText(sText);
	}

	/**
	 * Static bridge so code holding a StockConclusionAct reference can reach the private
	 * updateLevelTexts.
	 */
	static void showLevelTexts(StockConclusionAct act, int index,
			boolean selected, boolean trueLevel) {
		act.updateLevelTexts(index, selected, trueLevel);
	}

	/**
	 * Static bridge to the private drawKlineChart; the list passed becomes the rows the levels are
	 * computed from.
	 */
	static void drawChart(StockConclusionAct act, ArrayList list) {
		act.drawKlineChart(list);
	}

	/**
	 * 从行情数据复制K线数据
	 * 
	 * @param quote
	 * @param kline
	 */
	private void copyQuoteToKline(StockQuote quote,
			StockComplicate kline) {
		// The quote time is trimmed and split at the first space. The leading part must parse as
		// an int date, otherwise Integer.parseInt throws NumberFormatException.
		String dateText = quote.time.trim(); // 日期中有空格

		String strippedDate = dateText.split(" ")[0];

		// 对于贵金属，存在0点至6点获取行情数据的情况
		if (TextUtils.equals("metal", menu.type)) {
			// For "metal", a quote time whose hour is before 6 replaces the date part with
			// DataManager.formatDate of the parsed time. A parse failure is printed and the plain
			// date part is kept.
			SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMATS[14],
					Locale.CHINA);
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(sdf.parse(dateText));
				int h = cal.get(Calendar.HOUR_OF_DAY);
				if (h < 6) {
					strippedDate = DataManager.formatDate(cal
							.getTime());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Prices arrive as strings; a non-numeric one throws NumberFormatException after the
		// earlier fields have already been written.
		kline.tdate = Integer.parseInt(strippedDate);
		kline.high = Double.parseDouble(quote.high);
		kline.low = Double.parseDouble(quote.low);
		kline.open = Double.parseDouble(quote.open);
		kline.close = Double.parseDouble(quote.price);
	}

	/**
	 * 绘制K线数据图像
	 * 
	 * @param orgKlineList
	 */
	private void drawKlineChart(ArrayList orgKlineList) {
		// ind chooses the level-detection mode passed to KLineItem: daily uses 1 above 180 rows
		// and 0 otherwise (360 rows give 1, 60 rows give 0), weekly uses 4, monthly 5 and any
		// other type 0.
		int ind = 0;

		ArrayList compactList = orgKlineList;

		switch (type) {
		case 0:
			if (orgKlineList.size() > 180)
				ind = 1;
			else
				ind = 0;
			break;
		case 1:
			ind = 4;
			break;
		case 2:
			ind = 5;
			break;
		}

		// 创建支撑、压力列表
		ArrayList pressureList = buildLevelList(compactList, true, ind);
		// The list built with isSupport true is kept and drawn as the pressure list (stock_green,
		// titled 阻力位), and the list built with false as the support list (stock_red, titled 支撑位).
		ArrayList supportList = buildLevelList(compactList, false, ind);

		// Stored before drawing so that updateLevelTexts and the check-box listeners read the same
		// lists the chart shows.
		this.pressureList = pressureList;
		this.supportList = supportList;

		// Clearing the renderer, dataset and marker lists means that with no levels at all, the
		// block below is skipped and a bare renderer and dataset are made further down.
		chartRenderer = null;
		chartDataset = null;
		pressureMarkers = null;
		supportMarkers = null;
		strongPressureMarkers = null;
		strongSupportMarkers = null;

		// 重置显示阻力或支撑的Tab
		cbShowPressure.setChecked(true);
		// Check-box listeners fire only on a real state change. The plain pressure and support
		// listeners do no work here because their marker lists were just set to null.
		cbShowSupport.setChecked(true);

		if (cbShowStrongPressure != null)
			cbShowStrongPressure.setChecked(false);
		if (cbShowStrongSupport != null)
			cbShowStrongSupport.setChecked(false);

		// Levels use x = count - offset, while candle labels put list index i at x = count - i, so
		// an offset equal to a list index lands on that row's candle. Example: with 60 rows,
		// offset 0 is x 60, the newest candle.
		final int pcount = pressureList.size();
		final int scount = supportList.size();
		final int count = compactList.size();
		final int total = pcount + scount;

		if (total > 0) {
			final int length = total;
			int[] colors = new int[length];
			org.achartengine.chart.PointStyle[] pointStyles = 
					new org.achartengine.chart.PointStyle[length];
			String[] titles = new String[length];
			List values = new ArrayList();
			List ranges = new ArrayList();
			ArrayList weakPressureIndex = new ArrayList();
			ArrayList weakSupportIndex = new ArrayList();

			// Each level becomes a four-point series, with x from offset1..offset4 and y from
			// price1..price4. Pressures fill array slots 0..pcount-1 and supports pcount..total-1
			// in colors, pointStyles, titles, values and ranges. Only the first series of each
			// group gets a title, so the legend shows one entry per group.
			if (pcount > 0) {
				for (int i = 0; i < pcount; i++) {
					double[] v = new double[4];
					double[] y = new double[4];
					int j = 0;

					KlinePoint point = (KlinePoint) pressureList
							.get(i);

					// Records the array slots of strong pressures (weak above 1) so their series
					// can be collected once the dataset is built.
					if (point.weak > 1)
						weakPressureIndex.add(i);

					v[j] = count - point.offset1;
					y[j++] = point.price1;

					v[j] = count - point.offset2;
					y[j++] = point.price2;

					v[j] = count - point.offset3;
					y[j++] = point.price3;

					v[j] = count - point.offset4;
					y[j++] = point.price4;

					// 点的样式
					int color = getResources().getColor(
							R.color.stock_green);
					colors[i] = color;
					pointStyles[i] = org.achartengine.chart.PointStyle.POINT;

					if (i == 0)
						titles[i] = "阻力位";
					else
						titles[i] = "";

					values.add(v);
					ranges.add(y);
				}
			}

			if (scount > 0) {
				for (int i = pcount; i < total; i++) {
					double[] v = new double[4];
					double[] y = new double[4];
					int j = 0;

					KlinePoint point = (KlinePoint) supportList
							.get(i - pcount);

					if (point.weak > 1)
						weakSupportIndex.add(i);

					v[j] = count - point.offset1;
					y[j++] = point.price1;

					v[j] = count - point.offset2;
					y[j++] = point.price2;

					v[j] = count - point.offset3;
					y[j++] = point.price3;

					v[j] = count - point.offset4;
					y[j++] = point.price4;

					// 点的样式
					int color = getResources().getColor(R.color.stock_red);
					colors[i] = color;
					pointStyles[i] = org.achartengine.chart.PointStyle.POINT;

					if (i == pcount)
						titles[i] = "支撑位";
					else
						titles[i] = "";

					values.add(v);
					ranges.add(y);
				}
			}

			// 数据
			org.achartengine.renderer.XYMultipleSeriesRenderer renderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();
			styleChart(renderer, colors, pointStyles);
			org.achartengine.model.XYMultipleSeriesDataset dataset = new org.achartengine.model.XYMultipleSeriesDataset();
			fillChartSeries(dataset, titles, values, ranges);

			// Series are captured before the candle series is inserted at index 0, so these same
			// objects later sit at dataset indices 1..pcount, which is where updateMarkerSeries
			// writes pressures.
			if (pcount > 0) {
				// 保存专门的实例用于处理点的可见性
				ArrayList tmp = new ArrayList();
				for (int i = 0; i < pcount; i++) {
					tmp.add(dataset.getSeriesAt(i));
				}
				pressureMarkers = tmp;

				tmp = new ArrayList();
				// 保存需要特殊显示的点
				int j = 0;
				// Strong pressure series are kept in the order found; the first one is also stored
				// in strongPressureSeries for its legend title.
				for (Object idx : weakPressureIndex) {
					if (j == 0) {
						strongPressureSeries = dataset
								.getSeriesAt((Integer) idx);
						tmp.add(strongPressureSeries);
					} else {
						tmp.add(dataset.getSeriesAt((Integer) idx));
					}
					j++;
				}
				strongPressureMarkers = tmp;
			}

			// The extra one accounts for the candle series added later at index 0; the value is
			// set again after the candles are added.
			supportStartIndex = pcount + 1;

			if (scount > 0) {
				ArrayList tmp = new ArrayList();
				for (int i = 0; i < scount; i++) {
					tmp.add(dataset.getSeriesAt(pcount + i));
				}
				supportMarkers = tmp;

				tmp = new ArrayList();
				// 保存需要特殊显示的点
				for (Object idx : weakSupportIndex) {
					// strongSupportSeries is overwritten on each pass and ends as the last strong
					// support.
					strongSupportSeries = dataset
							.getSeriesAt((Integer) idx);
					tmp.add(strongSupportSeries);
				}
				strongSupportMarkers = tmp;
			}

			// 保存参数
			chartRenderer = renderer;
			chartDataset = dataset;

			// 初始隐藏所有阻力或支撑
			int count_ = renderer.getSeriesRendererCount();
			// Every level renderer gets line width 0 and filled points.
			for (int i = 0; i < count_; i++) {
				org.achartengine.renderer.XYSeriesRenderer r = (org.achartengine.renderer.XYSeriesRenderer) 
						(renderer.getSeriesRendererAt(i));
				r.setLineWidth(0.0F);

				r.setFillPoints(true);
			}
		}

		org.achartengine.renderer.XYMultipleSeriesRenderer renderer = chartRenderer;
		org.achartengine.model.XYMultipleSeriesDataset dataset = chartDataset;

		// With no levels the earlier block never ran, so a bare renderer and dataset are made to
		// hold the candle series alone.
		if (renderer == null) {
			renderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();
			dataset = new org.achartengine.model.XYMultipleSeriesDataset();
			chartRenderer = renderer;
			chartDataset = dataset;
		}

		// 显示样式
		org.achartengine.renderer.XYSeriesRenderer r = 
				new org.achartengine.renderer.XYSeriesRenderer();
		int color = Color.argb(250, 0, 210, 250);

		r.setColor(color);

		// K线，从最旧的数据开始添加
		org.achartengine.model.NewKLineRangeCategorySeries series = new org.achartengine.model.NewKLineRangeCategorySeries(
				"");
		// Candles are added oldest first, from list index count-1 down to 0. Every list index
		// divisible by 20 gets its tdate as an x label at count - i. Example: 60 rows label
		// indices 40, 20 and 0 at x 20, 40 and 60.
		for (int i = count - 1; i >= 0; i--) {
			StockComplicate c = (StockComplicate) compactList.get(i);
			series.add(c.close, c.open, c.high, c.low);
			if (i % 20 == 0) {
				renderer.addXTextLabel(count - i, "" + c.tdate);
			}
		}

		// 判断是否需要补充最新的K线
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		// For weekly or monthly charts this is the stored period bar merged with latestKlinePoint;
		// for daily charts it is latestKlinePoint itself.
		StockComplicate lastestPoint = getLatestKline(type);

		switch (type) {
		case 0:
			// 判断当天
			if (lastestPoint != null) {
				Calendar latestDay = DataManager.toCalendar(""
						+ lastestPoint.tdate);

				// Daily: a bar is appended only when the latest point is newer than the head row
				// and does not fall on a Saturday or Sunday.
				if (((StockComplicate) compactList.get(0)).tdate < lastestPoint.tdate) {
					if (latestDay.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY
							&& latestDay.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
						appendLatestPoint = true;
					} else {
						appendLatestPoint = false;
					}
				} else {
					appendLatestPoint = false;
				}
			} else {
				appendLatestPoint = false;
			}
			break;
		case 1:
			// 判断本周
			this.latestKlinePoint = lastestPoint;

			// Weekly: the merged bar replaces latestKlinePoint so later quote replies update it in
			// place. The day count is DAY_OF_WEEK minus 2, or 6 on Sunday, which is the number of
			// days since Monday (Monday 0, Thursday 3, Sunday 6). The first eight characters of
			// formatDaysBefore give weekCode, and a bar is appended when the head row is older
			// than weekCode and the latest bar is at or after it.
			int weekCode = Integer.parseInt(DataManager.formatDaysBefore(
					new Date(System.currentTimeMillis()), cal
							.get(Calendar.DAY_OF_WEEK) - 2 >= 0 ? cal
							.get(Calendar.DAY_OF_WEEK) - 2 : 6).substring(0, 8));

			if (((StockComplicate) compactList.get(0)).tdate < weekCode) {
				if (lastestPoint != null && lastestPoint.tdate >= weekCode)
					appendLatestPoint = true;
				else
					appendLatestPoint = false;
			} else {
				appendLatestPoint = false;
			}

			break;
		case 2:
			this.latestKlinePoint = lastestPoint;
			// 判断月是否已更新
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Monthly: the day count is the day of the month minus 1 (the 15th gives 14), and
			// monthCode is derived the same way as weekCode. The append test matches the weekly
			// one.
			int monthCode = Integer.parseInt(DataManager.formatDaysBefore(
					new Date(System.currentTimeMillis()), day - 1).substring(0,
					8));
			if (((StockComplicate) compactList.get(0)).tdate < monthCode) {
				if (lastestPoint != null && lastestPoint.tdate >= monthCode)
					appendLatestPoint = true;
				else
					appendLatestPoint = false;
			} else {
				appendLatestPoint = false;
			}
			break;
		}

		// 是否取最新的数据补充K线
		if (appendLatestPoint) {
			// A missing latest bar, or one with open below 0.1 (treated as empty), is replaced by
			// a bar built from latestQuote. With no quote either, no bar is added.
			if (lastestPoint == null || lastestPoint.open < 0.1) {
				// 如果扩展K线无数据，则使用行情数据
				StockQuote quote = latestQuote;
				if (quote != null) {
					lastestPoint = new StockComplicate();
					lastestPoint.tdate = Integer
							.parseInt(quote.time.trim().split(" ")[0]);
					lastestPoint.close = Double
							.parseDouble(quote.price);
					lastestPoint.open = Double
							.parseDouble(quote.open);
					lastestPoint.high = Double
							.parseDouble(quote.high);
					lastestPoint.low = Double
							.parseDouble(quote.low);
				}
			}

			if (lastestPoint != null) {
				series.add(lastestPoint.close,
						lastestPoint.open, lastestPoint.high,
						lastestPoint.low);
			}
		}

		// The candles become one XYSeries inserted at dataset index 0, with its renderer at
		// renderer index 0, which pushes every level series up by one.
		org.achartengine.model.XYSeries seriesi = series.toXYSeries();
		dataset.addSeries(0, seriesi);
		renderer.addSeriesRenderer(0, r);
		r.setDisplayChartValues(false);

		double maxY = seriesi.getMaxY();
		double minY = seriesi.getMinY();

		renderer.setYAxisMax(maxY * 1.01);
		renderer.setYAxisMin(minY * 0.99);

		String often = menu.code;

		double first = count + 5;

		double last = minY - 1 > 0? minY - 1 : 0;
		double maxNum = maxY + 1;
		// X runs from -2 to count + 5, and Y from minY - 1 (never below 0) to maxY + 1, replacing
		// the 1% padding just set; pan and zoom are limited to the same box. Example: candles
		// between 8.5 and 12 give Y 7.5 to 13, and a low of 0.6 gives a floor of 0.
		setChartSettings(renderer, Paint.Align.RIGHT, Paint.Align.LEFT, false,
				15, "", "", -2, first, last, maxNum, Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);

		double[] range = { -2, first, last, maxNum };

		renderer.setPanLimits(range);

		double[] r1 = { -2, first, last, maxNum };
		renderer.setZoomLimits(r1);

		// ss names a chart type for each dataset series: NewKLineRangeBar for the candles at 0 and
		// Line for each level after it, g + 1 entries in all to match the dataset's series count.
		int h = pressureList.size();

		int g = h + supportList.size();
		
		int mn = 1;
		supportStartIndex = pressureList.size() + 1;

		String[] ss = new String[g + mn];

		ss[0] = "NewKLineRangeBar";

		for (int j = 0; j < g; j++) {
			ss[j + mn] = "Line";
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_chart);

		// The old chart view is removed before a new one, built from the current dataset and
		// renderer, is added.
		layout.removeAllViews();

		// 每次必须new，否则没刷新图线
		chartView = org.achartengine.ChartFactory.getCombinedXYChartView(this,
				chartDataset, chartRenderer, ss);

		chartView.setClickable(true);

		chartRenderer.setMarginsColor(Color.WHITE);
		chartRenderer.setClickEnabled(true);
		chartRenderer.setSelectableBuffer(100);
		chartRenderer.setShowLegendSharp(false);
		chartRenderer.setShowLegend(true);
		chartRenderer.setLegendHeight(20);
		chartRenderer.setZoomButtonsVisible(false);
		layout.addView(chartView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setBackgroundDrawable(null);
	}

	/**
	 * 更新支撑或阻力位点的显示状态
	 * 
	 * @param list
	 * @param showAll
	 * @param isPressure
	 */
	private void updateMarkerSeries(ArrayList list, boolean showAll,
			boolean isPressure) {
		// Visibility works by swapping: each slot from start either gets its saved series back
		// from list or is filled with an empty XYSeries, so dataset indices and the ss type array
		// stay lined up. This requires chartDataset to be set whenever chartRenderer is.
		org.achartengine.renderer.XYMultipleSeriesRenderer r = chartRenderer;
		org.achartengine.model.XYMultipleSeriesDataset d = chartDataset;

		if (r != null) {
			double maxY = d.getSeriesAt(0).getMaxY();
			double minY = d.getSeriesAt(0).getMinY(); // 使用主图范围

			int start;
			int totalCount;

			// 根据是否为压力位来选择不同的参数
			if (isPressure) {
				// Pressures begin at 1 because index 0 holds the candles; supports begin at
				// supportStartIndex.
				totalCount = pressureMarkers.size();
				start = 1;
			} else {
				start = supportStartIndex;
				totalCount = supportMarkers.size();
			}

			// list is shorter than the full set when the strong subset is passed; its series fill
			// the first slots and the rest are emptied. Example: 5 pressures, 2 of them strong,
			// give slots 1-2 the strong series and slots 3-5 empty series.
			int count = list.size();
			for (int i = 0; i < count; i++) {
				if (showAll) {
					d.removeSeries(start + i);
					d.addSeries(start + i,
							(org.achartengine.model.XYSeries) list
									.get(i));
				} else {
					d.removeSeries(start + i);
					d.addSeries(start + i,
							new org.achartengine.model.XYSeries(
									""));
				}
			}

			// 多余的点清空
			if (count < totalCount) {
				for (int i = 0; i < totalCount - count; i++) {
					d.removeSeries(start + count + i);

					d.addSeries(start + count + i,
							new org.achartengine.model.XYSeries(""));
				}
			}

			// The Y axis is reset to the candle range padded by 1% before repainting.
			r.setYAxisMax(maxY * 1.01);
			r.setYAxisMin(minY * 0.99);

			chartView.repaint();
		}
	}

	/**
	 * 填充详情
	 */
	private void fillDetailRows(HashMap map) {
		// Value rows use wrap-content with margins 15, 10, 10, 0; divider lines span the width
		// with margins 20, 0, 2, 2.
		LayoutParams valueParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		valueParams.setMargins(15, 10, 10, 0);

		LayoutParams lineParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		lineParams.setMargins(20, 0, 2, 2);
		detailLayout.removeAllViews();

		// base is the running index into fieldNames. It advances for every label, including labels
		// in skipped sections, so fieldNames and the label groups stay aligned.
		int createCount;
		int allCount = sectionTitles.length;
		int base = 0; // 当前字段序号

		StringBuilder builder = new StringBuilder();

		// 贵金属去掉最后两项，大盘去掉最后一项
		String t = menu.type;
		// "metal" and "dapan" show fewer sections, counted off the end of sectionTitles.
		if (TextUtils.equals("metal", t))
			createCount = allCount - 2;
		else if (TextUtils.equals("dapan", t))
			createCount = allCount - 1;
		else
			createCount = allCount;

		// 逐项填充数据
		for (int i = 0; i < createCount; i++) {
			String[] labels = detailLabelGroups[i].split(",");

			// Weekly and monthly charts use the week or month labels for section 0 and skip
			// sections 6 and 7 (移动均线分析, 量价分析). base still moves past their 7 and 2 labels.
			if (type == 1) {
				if (i == 0)
					labels = weekLabels;
				if (i == 6 || i == 7) {
					base += labels.length;
					continue;
				}
			} else if (type == 2) {
				if (i == 0)
					labels = monthLabels;
				if (i == 6 || i == 7) {
					base += labels.length;
					continue;
				}
			}

			String title = sectionTitles[i];

			// 没有资金流向数据时跳过
			if (i == 1
					&& (this.quoteFields == null || this.quoteFields.size() <= 0)
					) {
				base += labels.length;
				continue;
			}

			addDetailRow(i, title, valueParams, true, lineParams);

			String text = "";

			// 为详情字段赋值
			int j = 0;
			// j lives outside the loop so the catch below knows how many labels of the section
			// were already done.
			try {
				for (; j < labels.length; j++) {
					// The first four entries name double fields of StockComplicate, read by
					// reflection from currentComplicate. Base 3 is formatted with "#.##" and a
					// percent sign, so 3.0 shows as "3%" and 1.5 as "1.5%".
					if (base < 4) {
						double v = StockComplicate.class
								.getField(fieldNames[base]).getDouble(
										currentComplicate);

						if (base == 3) // 涨/跌幅
						{
							text = labels[j]
									+ ": "
									+ new DecimalFormat("#.##")
											.format(v) + "%";
						} else {
							text = labels[j] + ": " + v;
						}
					}
					// 资金流向
					else if (base > 4 && base < 17) {
						// Money-flow rows pair label j with quoteFields.get(j): entry 0 is printed
						// as is and the rest get 万 appended. Base 4 falls outside both numeric
						// ranges and is handled by the comma branch.
						if (j == 0) // 第一项是交易日期
						{
							text = labels[j] + ":"
									+ (String) quoteFields.get(j);
						} else {
							// 其他要加上万单位
							text = labels[j] + ":"
									+ (String) quoteFields.get(j) + "万";
						}
					} else if (TextUtils.isEmpty(fieldNames[base])) {
						// A blank field name prints the label alone; the 市净率： row is filled later
						// through addDetailRow's request.
						text = labels[j];
					} else if (fieldNames[base].contains("v")) {
						// Names containing "v" are double fields of stockMeta read by reflection;
						// this test runs before the comma and range tests.
						double v = StockMeta.class
								.getField(fieldNames[base]).getDouble(
										stockMeta);

						text = labels[j] + ": "
								+ new DecimalFormat("#.##").format(v);
					} else if (fieldNames[base].contains(",")) // 分开的解释
					{
						// Comma lists mix single keys and "a-b" ranges, looked up as decimal
						// strings in map. A missing key adds nothing, and a comma is added only
						// when builder already has text. Example: "20044-20047,20104-20105" looks
						// up 20044 to 20047, 20104 and 20105; if only 20045 and 20104 have text,
						// the row reads "label: text1,text2".
						String[] items = fieldNames[base].split(",");
						builder.setLength(0);

						for (String item : items) {
							// 取解释文本并连接
							if (item.contains("-")) {
								String[] range = item.split("-");

								int start = Integer.parseInt(range[0]);
								int end = Integer.parseInt(range[1]);

								for (int m = start; m <= end; m++) {
									String word = (String) map.get(""
											+ m);
									if (word == null)
										word = "";
									else if (!TextUtils.isEmpty(builder
											.toString()))
										word = "," + word;
									builder.append(word);
								}
							} else {
								String word = (String) map
										.get(""
												+ Integer
														.parseInt(item));
								if (word == null)
									word = "";
								else if (!TextUtils.isEmpty(builder
										.toString()))
									word = "," + word;
								builder.append(word);
							}
						}

						// An all-empty result prints the 暂无明确技术信号 fallback instead of a bare
						// label.
						if (TextUtils.isEmpty(builder.toString()))
							text = labels[j] + ": 暂无明确技术信号";
						else
							text = labels[j] + ": " + builder.toString();
					} else if (fieldNames[base].contains("-")) {
						String[] range = fieldNames[base].split("-");

						int start = Integer.parseInt(range[0]);
						int end = Integer.parseInt(range[1]);

						builder.setLength(0);
						for (int m = start; m <= end; m++) {
							String word = (String) map
									.get("" + m);

							if (word == null)
								word = "";
							else if (!TextUtils.isEmpty(builder.toString()))
								word = "," + word;

							builder.append(word);
						}

						if (TextUtils.isEmpty(builder.toString()))
							text = labels[j] + ": 暂无明确技术信号";
						else
							text = labels[j] + ": " + builder.toString();
					}

					// Only non-empty text produces a row. text is reset after each label, so a
					// label that no branch handled adds nothing.
					if (!TextUtils.isEmpty(text))
						addDetailRow(i, text, valueParams, false,
								lineParams);

					text = "";
					base++;
				}
			} catch (Exception e) {
				// Any failure inside a section (missing field, null source object, short
				// quoteFields, bad key) skips its remaining labels, and base moves by
				// labels.length - j to stay aligned. Example: a 6-label section failing at j = 2
				// has already advanced base twice, so 4 is added.
				e.printStackTrace();
				base += labels.length - j;
			}

			// 增加一个空行
			addDetailRow(i, "", valueParams, false, lineParams);

		}
	}

	/**
	 * 填充图表系列
	 * 
	 * @param dataset
	 * @param titles
	 * @param values
	 * @param ranges
	 */
	private static void fillChartSeries(
			org.achartengine.model.XYMultipleSeriesDataset dataset,
			String[] titles, List values, List ranges) {
		// titles, values and ranges are parallel: series i is titled titles[i] and gets the points
		// (values[i][k], ranges[i][k]). Each series is appended, so dataset order matches the
		// array slots and the renderers added by styleChart.
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			org.achartengine.model.XYSeries series = 
					new org.achartengine.model.XYSeries(titles[i]);
			double[] v = (double[]) values.get(i);
			double[] y = (double[]) ranges.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k], y[k]);
			}

			dataset.addSeries(series);
		}
	}

	/**
	 * 定制图表风格
	 * 
	 * @param renderer
	 * @param colors
	 * @param pointStyles
	 */
	private static void styleChart(org.achartengine.renderer.XYMultipleSeriesRenderer renderer,
			int[] colors, org.achartengine.chart.PointStyle[] pointStyles) {
		// One XYSeriesRenderer per color is added in slot order, so renderer i styles dataset
		// series i.
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15.0F);
		renderer.setPointSize(5.0F);
		renderer.setMargins(new int[] { 10, 10, 18, 20 });
		int length = colors.length;

		for (int i = 0; i < length; i++) {
			org.achartengine.renderer.XYSeriesRenderer r = 
					new org.achartengine.renderer.XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(pointStyles[i]);
			renderer.addSeriesRenderer(r);
		}
	}

	/**
	 * Sets each of the three tab buttons to the state passed, so callers check exactly one.
	 */
	private void setTabChecked(boolean basic, boolean detail, boolean support) {
		basicButton.setChecked(basic);
		detailButton.setChecked(detail);
		supportButton.setChecked(support);
	}

	private static ArrayList toKlinePoints(
			ArrayList obds, int index, boolean isUpper) {
		// Each extreme bar becomes a flat level: all four prices equal its high for upper levels
		// or its low otherwise, and its weak is copied.
		ArrayList v = new ArrayList();
		for (Object obj : obds) {
			StockComplicate bd = (StockComplicate) obj;

			KlinePoint k = new KlinePoint();
			k.weak = bd.weak;
			// With index = rows + 1, these offsets span the whole chart. Example: 60 rows give
			// index 61 and offsets 0, 61, 62 and -1, which drawKlineChart maps to x 60, -1, -2 and
			// 61.
			k.offset1 = 0;
			k.offset2 = index;
			k.offset3 = index + 1;
			k.offset4 = -1;

			if (isUpper) {
				k.price1 = k.price2 = k.price3 = k.price4 = bd.high;
			} else {
				k.price1 = k.price2 = k.price3 = k.price4 = bd.low;
			}

			v.add(k);
		}

		return v;
	}

	private static org.achartengine.renderer.DefaultRenderer buildBarRenderer(
			int[] colors) {
		// One SimpleSeriesRenderer per color, in order, so pie slice i gets colors[i].
		org.achartengine.renderer.DefaultRenderer renderer = 
				new org.achartengine.renderer.DefaultRenderer();
		renderer.setLabelsTextSize(15.0F);
		renderer.setLegendTextSize(15.0F);
		renderer.setMargins(new int[] { 20, 30, 15, 0 });
		for (int color : colors) {
			org.achartengine.renderer.SimpleSeriesRenderer r = new org.achartengine.renderer.SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * 按所选数量显示K线，数据不足时重新请求
	 * 
	 * @param act
	 * @param count
	 */
	static void applyPeriod(StockConclusionAct act, int count) {
		// With enough cached rows, the newest count rows (a copy of the head of the list) are
		// drawn without a request. Otherwise requestKlineList asks for count rows, and the reply
		// is handled under message 5163.
		if (act.klineList != null && count <= act.klineList.size()) {
			act.drawKlineChart(new ArrayList(act.klineList.subList(0, count)));
			act.refreshDetailView(act.displayMode);
			act.needsFullLoad = false;
		} else {
			act.requestKlineList(act.type, count);
		}
	}

	// 返回各周期K线的取数个数
	static int getPeriodDays(int type, int level) {
		// The default is 60; daily levels 1 to 4 give 90, 180, 360 and 720. getPeriodDays(0, 2) is
		// 180, the daily row count that onCreate and the 5164 merge use.
		int days = 60;
		if (type == 0) {
			switch (level) {
			case 1:
				days = 90;
				break;
			case 2:
				days = 180;
				break;
			case 3:
				days = 360;
				break;
			case 4:
				days = 720;
				break;
			}
		} else {
			// Type 1 gets 104 and every other non-daily type gets 120, whatever the level.
			days = type == 1 ? 104 : 120;
		}

		return days;
	}

	private StockComplicate latestKlinePoint;

	/**
	 * 获取最新的K线，周或月K线与最新行情合并
	 * 
	 * @param type
	 * @return
	 */
	private StockComplicate getLatestKline(int type) {
		// Daily returns latestKlinePoint unchanged. Cases 1 and 2 have no break, so after loading
		// the stored period bar for selectedDate they run the default merge with latestKlinePoint.
		StockComplicate latestPoint = latestKlinePoint;
		StockComplicate point = null;

		switch (type) {
		case 0:
			latestPoint = latestKlinePoint;
			break;
		case 1:
		case 2:
			point = DataManager.getInstance(this)
					.loadComplicate(type, menu.code, selectedDate);
		default:
			// With no latestKlinePoint, the stored bar is returned unmerged, possibly null. With
			// no stored bar, latestKlinePoint is returned.
			if (latestPoint != null) {
				if (point == null)
					break;

				// A stored bar with open below 0.1 counts as empty and takes all four prices from
				// the latest bar.
				if (point.open < 0.1) {
					point.close = latestPoint.close;
					point.open = latestPoint.open;
					point.high = latestPoint.high;
					point.low = latestPoint.low;

					latestPoint = point;
					break;
				}

				// Otherwise close comes from the latest bar, high takes the larger value and low
				// the smaller, changing the stored object in place. Example: stored high 11 and
				// low 9, with latest high 11.5, low 9.2 and close 11.2, give high 11.5, low 9 and
				// close 11.2.
				point.close = latestPoint.close;

				if (point.high < latestPoint.high)
					point.high = latestPoint.high;

				if (point.low > latestPoint.low)
					point.low = latestPoint.low;

				// 如果日期不相等，则更新日期
				if (point.tdate != latestPoint.tdate) {
					// When the dates differ, the bar takes the latest date and adds the latest cnt
					// (volume) and money (amount) to its own.
					point.tdate = latestPoint.tdate;

					// 成交量、成交额
					point.cnt += latestPoint.cnt;
					point.money += latestPoint.money;
				}
			}

			latestPoint = point;
			break;
		}

		return latestPoint;
	}

	/**
	 * Returns null when parsing fails. Callers pass stored int dates as text and shift the result
	 * one day forward with DataManager.shiftDate.
	 */
	private static Date parseDateOrNull(String dateText) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				Constants.DATE_FORMATS[9],
				Locale.CHINA);
		Date date = null;
		try {
			date = sdf.parse(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 所有数据加载完成后显示当前页
	 */
	private void showUserGuide() {
		// Called from each K-line and meta reply and from the first quote. It returns until every
		// loading flag is clear, so a tab renders once with the full data set.
		if (loadingKlineList || loadingKline || loadingMetaList || loadingMeta)
			return;

		// 显示阻力和支撑线
		if (index == 2) {
			// Tab 2 also waits for a K-line list and for the quote reply, since drawKlineChart may
			// build its appended bar from latestQuote.
			if (klineList == null || waitingQuote)
				return;

			// After drawing and refreshing the level text, klineLoaded switches later quote
			// replies to updating the drawn chart.
			reloadKlineList();

			// 刷新支撑压力位置信息
			refreshDetailView(displayMode);

			needsFullLoad = false;
			klineLoaded = true;
			// 关闭蒙层
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		}

		// Tabs 0 and 1 render through toggleMenu and show a toast when it finds no usable meta.
		if (index == 0) {
			boolean flag = toggleMenu();

			if (!flag) {
				ToastUtil.show(R.string.no_basic_conclusion);
			}

			// 关闭蒙层
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		} else if (index == 1) {
			boolean flag = toggleMenu();

			if (!flag) {
				ToastUtil.show(R.string.no_detail_analyse);
			}

			// 关闭蒙层
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		}
	}

	static void refreshLevelTexts(StockConclusionAct act, int index) {
		act.updateLevelTexts(index, false, false);
	}

	/**
	 * 打开详情标题对应的图表
	 * 
	 * @param act
	 * @param chartType
	 */
	static void openIndicatorChart(StockConclusionAct act, int chartType) {
		// Any chartType other than 11 opens StockChartViewAct with the menu, TYPE and chartType
		// (as "version_info"); 11 shows money flow as a pie instead.
		if (chartType != 11) {
			Intent intent = new Intent(act, StockChartViewAct.class);
			intent.putExtra("menu", act.menu);
			intent.putExtra("TYPE", act.type);
			intent.putExtra("version_info", chartType);
			act.startActivity(intent);
		} else {
			// 资金流向饼图
			ArrayList fields = act.quoteFields;
			// quoteFields entries 2 to 9 must parse as doubles. They line up with the labels 散单进
			// to 小单出 of detail group 1 and with the eight labels of buildMoneyFlowSeries.
			double[] values = { Double.parseDouble((String) fields.get(2)),
					Double.parseDouble((String) fields.get(3)),
					Double.parseDouble((String) fields.get(4)),
					Double.parseDouble((String) fields.get(5)),
					Double.parseDouble((String) fields.get(6)),
					Double.parseDouble((String) fields.get(7)),
					Double.parseDouble((String) fields.get(8)),
					Double.parseDouble((String) fields.get(9)) };
			// Eight colors, one per slice in label order.
			org.achartengine.renderer.DefaultRenderer renderer = buildBarRenderer(new int[] {
					-15014293, -12272780, -10575239, -9465475, -7855561,
					-3394734, -1175235, -52480 });
			renderer.setZoomButtonsVisible(false);
			renderer.setZoomEnabled(true);
			renderer.setDisplayValues(true);
			renderer.setShowLabels(true);
			renderer.setShowLegend(false);
			act.startActivity(org.achartengine.ChartFactory.getPieChartIntent(act,
					buildMoneyFlowSeries("", values), renderer, ""));
		}
	}

	/**
	 * 根据类别生成结论
	 */
	private boolean toggleMenu() {
		// Needs stockMeta with a non-empty status: a comma list of codes that queryConclusions
		// resolves into the text map keyed by the number strings fillDetailRows looks up.
		if (stockMeta == null
				|| TextUtils.isEmpty(stockMeta.status))
			return false;

		String[] fields = stockMeta.status.split(",");
		HashMap map = DataManager.getInstance(this)
				.queryConclusions(fields);

		// currentComplicate is refreshed from the stored bar for the meta's cdate and dtype when
		// one exists; otherwise the previous bar stays.
		ArrayList cmps = DataManager.getInstance(this)
				.queryComplicate(
						stockMeta.code,
						"" + stockMeta.cdate, "1",
						stockMeta.dtype + "");
		if (cmps != null && cmps.size() > 0)
			currentComplicate = (StockComplicate) cmps
					.get(0);

		if (map == null) {
			return false;
		}

		// Tab 0 only becomes visible here, since its text comes from the 5210 reply. Tab 1
		// rebuilds all detail rows. Index 2 matches no case and still returns true.
		switch (index) {
		case 0:
			basicLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			fillDetailRows(map);

			basicLayout.setVisibility(View.GONE);
			supportLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);

			// 关闭蒙层
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		}

		return true;
	}

	/**
	 * 根据当前类型重新绘制K线
	 */
	private void reloadKlineList() {
		// The defaults 60, 104 and 120 match the period text onCreate sets for each type.
		int dayCount;
		switch (type) {
		case 0:
			dayCount = 60;
			break;
		case 1:
			dayCount = 104;
			break;
		case 2:
			dayCount = 120;
			break;
		default:
			dayCount = 0;
		}

		int s = klineList.size();
		// When lastRequestedMode differs from periodStep and fewer than 360 rows exist, only the
		// newest min(size, default) rows are drawn; otherwise the whole list is drawn. Example:
		// daily with 180 rows draws 60, and with 400 rows draws all 400.
		if (lastRequestedMode != periodStep && s < 360) {
			final int count = s < dayCount ? s : dayCount;

			drawKlineChart(new ArrayList(klineList.subList(
					0, count)));
		} else {
			drawKlineChart(klineList);
		}
	}

	/**
	 * Static bridge for clearing needsFullLoad through a StockConclusionAct reference.
	 */
	static void disableFullLoad(StockConclusionAct act) {
		act.needsFullLoad = false;
	}

	/**
	 * 请求K线数据
	 * 
	 * @param dtype
	 * @param currentCount
	 */
	protected final void requestKlineList(int dtype,
			int currentCount) {
		// Only the limit matching dtype is set and the other two stay 0; a currentCount of 0 or
		// less asks for the defaults 360, 208 or 120. arg1 carries dtype, all three dates are
		// selectedDate, the request is not cached, and the reply is handled as message 5163.
		int limit1 = 0, limit2 = 0, limit3 = 0;
		final Message msg = Message
				.obtain(null, 5163);
		msg.arg1 = dtype;

		switch (dtype) {
		case 0:
			if (currentCount > 0) {
				limit1 = currentCount;
			} else {
				limit1 = 360;
			}
			break;
		case 1:
			if (currentCount > 0) {
				limit2 = currentCount;
			} else {
				limit2 = 208;
			}
			break;
		case 2:
			if (currentCount > 0) {
				limit3 = currentCount;
			} else {
				limit3 = 120;
			}
			break;
		}

		String date = selectedDate; // 采用当前日期

		RequestParams.put("code", menu.code, msg);
		RequestParams.put("date1", date, msg);
		RequestParams.put("date2", date, msg);
		RequestParams.put("date3", date, msg);
		RequestParams.put("limit1", limit1, msg);
		RequestParams.put("limit2", limit2, msg);
		RequestParams.put("limit3", limit3, msg);
		RequestParams.setCacheable(msg, false);
		RequestParams.prepare(msg);

		getDataManager().send(msg);
	}

	/**
	 * 设置图表一般参数
	 */
	private static void setChartSettings(org.achartengine.renderer.XYMultipleSeriesRenderer renderer,
			Paint.Align xAlign, Paint.Align yAlign, boolean showGrid,
			float axesTextSize, String xAxis, String yAxis, double minX,
			double maxX, double minY, double maxY, int color) {

		// setXLabels(0) asks for no numeric X labels, so the X axis carries only the tdate text
		// labels added in drawKlineChart; Y gets ten numeric labels.
		renderer.setXLabels(0);
		renderer.setYLabels(10);

		renderer.setLabelsTextSize(axesTextSize);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(xAlign);
		renderer.setYLabelsAlign(yAlign);
		// The showGrid argument drives the zoom buttons, while setShowGrid above is always true.
		renderer.setZoomButtonsVisible(showGrid);
		renderer.setXTitle(xAxis);
		renderer.setYTitle(yAxis);
		renderer.setXAxisMin(minX);
		renderer.setXAxisMax(maxX);
		renderer.setYAxisMin(minY);
		renderer.setYAxisMax(maxY);
		renderer.setAxesColor(color);
	}

	@Override
	public final void handleMessage(Message msg) {
		// data here, and rs and rd in the cases below, are the same msg.obj cast to ResponseData.
		final ResponseData data = (ResponseData) msg.obj;

		switch (msg.what) {
		case 5158: {
			// 最新行情
			waitingQuote = false;
			// waitingQuote is cleared before the body is checked, so even an unusable reply no
			// longer holds back a later showUserGuide call on tab 2.
			final ResponseData rs = (ResponseData) msg.obj;
			if (rs != null && TextUtils.equals(rs.code, "200")
					&& rs.data != null) {
				ArrayList quotes = (ArrayList) rs.data;
				if (quotes.size() > 0) {
					StockQuote q = (StockQuote) quotes.get(0);

					// 计算最后一次更新的时间
					SimpleDateFormat sdf = new SimpleDateFormat(
							Constants.DATE_FORMATS[14],
							Locale.CHINA);
					// lastDateText is the quote time plus one second, in the same pattern; an
					// unparsable time gives now plus one second.
					Date last = new Date(parseDateMillis(((StockQuote) quotes.get(0)).time) + 1000L);
					lastDateText = sdf.format(last);

					StockQuote quote = q;
					this.latestQuote = quote;

					// 只有在当前是支撑阻力信号
					if (!klineLoaded && index == 2) {
						// Before the chart is first drawn on tab 2, the quote seeds
						// latestKlinePoint with date, prices, volume, change rate and amount, and
						// then showUserGuide tries to draw. Because showUserGuide may set
						// klineLoaded, the update block below can run on this same reply.
						latestKlinePoint = new StockComplicate();
						StockComplicate kline = latestKlinePoint;

						copyQuoteToKline(quote, kline);

						// 加载最新行情的其它信息
						kline.cnt = Double.parseDouble(quote.volume);
						kline.wrange = Double
								.parseDouble(quote.changeRate);
						kline.money = Double.parseDouble(quote.amount);

						showUserGuide();
					}
					// 再单独执行K线更新
					if (klineLoaded) {
						// Once the chart exists, daily charts overwrite the latest bar from the
						// quote. Weekly and monthly bars keep their open, widen high and low with
						// the quote, and take its price as close.
						StockComplicate kline = null;

						switch (type) {
						case 0:
							kline = latestKlinePoint;
							if (kline == null) {
								kline = new StockComplicate();
								latestKlinePoint = kline;
							}

							copyQuoteToKline(quote, kline);
							break;
						// With no latest bar yet, weekly and monthly charts start from the stored
						// period bar via getLatestKline, or from the quote when that bar is
						// missing or empty (open below 0.1).
						case 1:
							kline = latestKlinePoint;

							if (kline == null) {
								kline = getLatestKline(1);
								if (kline == null
										|| kline.open < 0.1) {
									kline = new StockComplicate();
									copyQuoteToKline(quote, kline);
								}

								latestKlinePoint = kline;
							}

							// 判断最高、最低
							if (Double
									.parseDouble(quote.high) > kline.high)
								kline.high = Double
										.parseDouble(quote.high);
							if (Double
									.parseDouble(quote.low) < kline.low)
								kline.low = Double
										.parseDouble(quote.low);
							kline.close = Double.parseDouble(quote.price);
							break;
						case 2:
							kline = latestKlinePoint;

							if (kline == null) {
								kline = getLatestKline(2);

								if (kline == null
										|| kline.open < 0.1) {
									kline = new StockComplicate();
									copyQuoteToKline(quote, kline);
								}

								latestKlinePoint = kline;
							}

							// 判断最高、最低
							if (Double
									.parseDouble(quote.high) > kline.high)
								kline.high = Double
										.parseDouble(quote.high);
							if (Double
									.parseDouble(quote.low) < kline.low)
								kline.low = Double
										.parseDouble(quote.low);
							kline.close = Double.parseDouble(quote.price);
							break;
						}

						// 如果可以更新，则更新数据
						if (appendLatestPoint && chartDataset != null) {
							// Only when the last draw appended a latest bar. The code treats
							// series 0 as four points per candle: it removes the last four from
							// the end and re-adds close, open, low and high at pos, pos +
							// 0.000001, pos + 0.000002 and pos + 0.000003. Example: 244 points
							// remove indices 243 to 240 and re-add at pos 61.
							org.achartengine.model.XYSeries series = 
									chartDataset.getSeriesAt(0);

							if (series != null) {
								int total = series.getItemCount();

								// 插入一个最新的点
								int pos = series.getItemCount() / 4;

								// 先清空以前的数据
								series.remove(total - 1);
								series.remove(total - 2);
								series.remove(total - 3);
								series.remove(total - 4);

								// 添加新的数据
								series.add(pos, kline.close);
								series.add(pos + 0.000001,
										kline.open);
								series.add(pos + 0.000002, kline.low);
								series.add(pos + 0.000003,
										kline.high);

								if (chartView != null) {
									chartView.repaint();
								}
							}
						}
					}
				}

				// Valid quote replies break here, so the progress overlay below is hidden only for
				// a reply without code 200 or without data.
				break;
			}

			// 关闭蒙层
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		}

		case 5163: {
			// A non-empty list replaces klineList and currentComplicate with its head row. An
			// empty 200 reply leaves the old data and shows no toast.
			loadingKlineList = false;
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);

			if (data != null && TextUtils.equals(data.code, "200")
					&& data.data != null) {
				ArrayList list = (ArrayList) data.data;
				if (list != null && list.size() > 0) {
					this.klineList = list;
					currentComplicate = (StockComplicate) list
							.get(0);

					// 设置当前估值
					this.lastClose = currentComplicate.close;
				}
			} else {
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			}

			showUserGuide();
			break;
		}

		case 5164: {
			// The stored rows (getPeriodDays(type, 2) of them) are merged with the server rows and
			// then trimmed to the same count.
			loadingKline = false;

			if (data != null && TextUtils.equals(data.code, "200")) {
				ArrayList tmp_list = (ArrayList) data.data;

				// 先从数据库取K线，再与服务端返回的合并
				ArrayList list = DataManager.getInstance(this)
						.queryComplicate(
								menu.code,
								selectedDate,
								""
										+ getPeriodDays(type, 2),
								type + "");
				ArrayList rs = list;

				// Without stored rows, the reply is dropped and klineList keeps its value.
				if (rs != null) {
					if (tmp_list != null && tmp_list.size() > 0) {
						StockComplicate com = (StockComplicate) rs
								.get(0);
						int count = tmp_list.size();
						// Server rows are walked from last to first, and each one newer than the
						// current head is inserted at index 0 and becomes the new head, so a
						// newest-first reply ends newest-first at the top. Example: head date d
						// and reply [d+2, d+1] visit d+1 then d+2, giving d+2, d+1, d.
						for (int i = 0; i < count; i++) {
							StockComplicate ex = (StockComplicate) tmp_list
									.get((count - 1) - i);
							// 比最新K线更新的，则插入
							if (com.tdate < ex.tdate) {
								rs.add(0, ex);
								com = ex;
							}
						}

						if (rs.size() > getPeriodDays(type, 2))
							rs = new ArrayList(rs.subList(
									0,
									getPeriodDays(type, 2)));
					}

					currentComplicate = (StockComplicate) rs
							.get(0);

					// 设置当前估值
					this.lastClose = currentComplicate.close;
					klineList = rs;
				} else {
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			}

			showUserGuide();
			break;
		}

		case 5165:
			// Only whether the reply holds entries matters; the meta itself is reloaded from local
			// storage for this code and type.
			loadingMetaList = false;

			if (data != null && TextUtils.equals(data.code, "200")
					&& data.data != null) {
				ArrayList links = (ArrayList) data.data;
				if (links != null && links.size() > 0) {
					this.stockMeta = DataManager.getInstance(this)
							.getLocalStockMeta(menu.code, type + "");
				}
			} else {
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			}

			showUserGuide();
			break;
		case 5166: {
			// Starts from the local meta and takes the first server meta that is not older than it
			// and has a status; without one, the local meta stays.
			loadingMeta = false;
			ArrayList mlist;
			if (data != null && TextUtils.equals(data.code, "200")) {
				StockMeta m = this.stockMeta = DataManager.getInstance(
						this).getLocalStockMeta(menu.code, type + "");
				mlist = (ArrayList) data.data;

				if (mlist != null && mlist.size() > 0) {
					// 取第一个不旧于本地且有状态的结论
					for (Object obj : mlist) {
						StockMeta meta = (StockMeta) obj;

						if (meta.cdate < m.cdate)
							continue;
						if (TextUtils.isEmpty(meta.status))
							continue;

						m = meta;
						break;
					}
				}

				this.stockMeta = m;
			}

			showUserGuide();
			break;
		}

		case 5172: {
			// Besides storing money-flow data, this reply opens the tab chosen by index, so the
			// first visible tab appears when it arrives. Any index other than 0 or 1 becomes 2.
			if (data != null && TextUtils.equals(data.code, "200")) {
				// 资金流向数据
				this.quoteFields = (ArrayList) data.data;

				switch (index) {
				case 0:
					index = 0;
					basicLayout.setVisibility(View.VISIBLE);
					detailScroll.setVisibility(View.GONE);
					supportLayout.setVisibility(View.GONE);

					if (basicLayout.getChildCount() == 0) {
						// 蒙层
						findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);

						// 加载基本结论内容
						toggleMenu();
					}

					// 更新按钮状态
					setTabChecked(true, false, false);
					break;
				case 1:
					index = 1;
					detailScroll.setVisibility(View.VISIBLE);
					basicLayout.setVisibility(View.GONE);
					supportLayout.setVisibility(View.GONE);

					if (detailLayout.getChildCount() == 0) {
						findViewById(R.id.act_list_progressbar).setVisibility(
								View.VISIBLE);

						// 加载详情内容
						toggleMenu();
					}

					// 更新按钮状态
					setTabChecked(false, true, false);
					break;
				default:
					index = 2;
					detailScroll.setVisibility(View.GONE);
					basicLayout.setVisibility(View.GONE);

					supportLayout.setVisibility(View.VISIBLE);

					if (klineList != null) {
						reloadKlineList();
						this.refreshDetailView(this.displayMode);

						this.needsFullLoad = false;
					}

					// 更新按钮状态
					setTabChecked(false, false, true);
					break;
				}
			}

			break;
		}

		// Writes the first IndicatorValue into the row that addDetailRow gave id 100.
		case 5186: {
			if (data == null || !TextUtils.equals(data.code, "200")
					|| data.data == null) {
				ToastUtil.show("暂时没有市净率数据");
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				break;
			}

			ArrayList list = (ArrayList) data.data;
			if (list == null || list.size() == 0) {
				ToastUtil.show("暂时没有市净率数据");
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				break;
			}

			if (detailLayout != null) {
				TextView pb = (TextView) detailLayout.findViewById(100);
				pb.setText("市净率："
						+ ((IndicatorValue) list.get(0)).value);
			}

			break;
		}

		// 基本结论
		case 5210: {
			// Fills the date and content text views from the BasicConclusion, or shows a
			// network-error toast.
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);

			final ResponseData rd = (ResponseData) msg.obj;
			if (rd != null && TextUtils.equals(rd.code, "200")
					&& rd.data != null) {
				BasicConclusion bc = (BasicConclusion) rd.data;

				TextView date = (TextView) findViewById(R.id.tv_basic_conclusion_date);
				date.setText(bc.date);

				TextView content = (TextView) findViewById(R.id.tv_basic_conclusion_content);
				content.setText(bc.content);
			} else {
				// 网络请求失败
				ToastUtil.show(R.string.network_error);
			}

			break;
		}

		default:
			super.handleMessage(msg);
			break;
		}

	}

	@Override
	protected final void setupContent(FrameLayout content) {
		setContentView(R.layout.act_cj_conclusion);
	}

	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
		// A quote failure marks the chart as loaded and stops waiting, so tab 2 can still draw
		// without a quote.
		case 5158:
			klineLoaded = true; // 即使请求失败，也显示K线
			waitingQuote = false;
			break;
		case 5163:
		case 5164:
			ToastUtil.show(R.string.network_error);

			// 关闭蒙层
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		case 5165:
		case 5166:
			ToastUtil.show(R.string.network_error);

			// 关闭蒙层
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;

		case 5186:
			// 请求市净率失败
			ToastUtil.show(R.string.network_error);
			// 关闭蒙层
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleError(msg);
			break;
		}
	}

	/**
	 * 显示或隐藏阻力位
	 */
	private CompoundButton.OnCheckedChangeListener showPressureListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking the pressure box unchecks the strong one first. If that box was checked and
			// strong pressures exist, its listener empties every pressure slot, which is why the
			// full set is restored only afterwards.
			ArrayList tmp = pressureMarkers;
			if (tmp != null && tmp.size() > 0) {
				if (isChecked) {
					// “强阻力”不能同时选中
					if (cbShowStrongPressure != null)
						cbShowStrongPressure.setChecked(false);

					((org.achartengine.model.XYSeries) tmp.get(0))
							.setTitle("阻力位");
					// The title 阻力位 on the first series makes the pressure group show in the
					// legend again.
					updateMarkerSeries(tmp, true, true);

					// The text shows all pressures, and supports in full when their box is checked
					// or strong-only otherwise. Unchecking only empties the slots and clears the
					// title, leaving the text as it was.
					if (cbShowSupport.isChecked())
						updateLevelTexts(displayMode, false, false);
					else
						updateLevelTexts(displayMode, false, true);
				} else {
					((org.achartengine.model.XYSeries) tmp.get(0)).setTitle("");
					updateMarkerSeries(tmp, false, true);
				}
			}
		}
	};

	/**
	 * 显示或隐藏支撑位
	 */
	private CompoundButton.OnCheckedChangeListener showSupportListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Mirrors the pressure listener for supports, clearing the strong-support box first
			// for the same reason.
			ArrayList tmp = supportMarkers;
			if (tmp != null && tmp.size() > 0) {
				if (isChecked) {
					// 选中“普通支撑”，必须设置“强支撑”为未选中
					if (cbShowStrongSupport != null)
						cbShowStrongSupport.setChecked(false);

					((org.achartengine.model.XYSeries) tmp.get(0))
							.setTitle("支撑位");
					updateMarkerSeries(tmp, true, false);

					// Pressures are listed in full when their box is checked and strong-only
					// otherwise.
					if (cbShowPressure.isChecked())
						updateLevelTexts(displayMode, false, false);
					else
						updateLevelTexts(displayMode, true, false);
				} else {
					((org.achartengine.model.XYSeries) tmp.get(0)).setTitle("");
					updateMarkerSeries(tmp, false, false);
				}
			}
		}
	};

	/**
	 * 显示或隐藏强阻力位
	 */
	private CompoundButton.OnCheckedChangeListener showStrongPressureListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// With no strong pressures, the box is forced back off and a toast is shown.
			ArrayList tmp = strongPressureMarkers;

			// 没有强阻力位则提示
			if (strongPressureMarkers == null
					|| strongPressureMarkers.isEmpty()) {
				cbShowStrongPressure.setChecked(false);
				ToastUtil.show(R.string.strong_pressure_null);
				return;
			}

			if (tmp != null && tmp.size() > 0) {
				if (isChecked) {
					// 强阻力和普通阻力不能同时存在
					cbShowPressure.setChecked(false);
					// Unchecking the plain pressure box just before this empties every pressure
					// slot; then only the strong series are put back, at the first slots.
					strongPressureSeries.setTitle("强阻力位");

					updateMarkerSeries(tmp, true, true);

					// The pressure text is filtered to strong levels; the support text is full or
					// strong-only depending on the support box.
					if (cbShowSupport.isChecked())
						updateLevelTexts(displayMode, true, false);
					else
						updateLevelTexts(displayMode, true, true);
				} else {
					strongPressureSeries
							.setTitle("");
					updateMarkerSeries(tmp, false, true);
				}
			}
		}
	};

	/**
	 * 显示或隐藏强支撑位
	 */
	private CompoundButton.OnCheckedChangeListener showStrongSupportListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Mirrors the strong-pressure listener for supports, unchecking the plain support box
			// before the strong series are put back.
			ArrayList tmp = strongSupportMarkers;

			// 没有强支撑位则提示
			if (strongSupportMarkers == null || strongSupportMarkers.isEmpty()) {
				cbShowStrongSupport.setChecked(false);
				ToastUtil.show(R.string.strong_support_null);
				return;
			}

			if (tmp != null && tmp.size() > 0) {
				if (isChecked) {
					// 强支撑和普通支撑不能同时存在
					cbShowSupport.setChecked(false);
					strongSupportSeries.setTitle("强支撑位");

					updateMarkerSeries(tmp, true, false);

					if (cbShowPressure.isChecked())
						updateLevelTexts(displayMode, false, true);
					else
						updateLevelTexts(displayMode, true, true);
				} else {
					strongSupportSeries
							.setTitle("");
					updateMarkerSeries(tmp, false, false);
				}
			}
		}
	};

	/**
	 * All four check boxes register this activity as their listener; the view id picks the
	 * matching listener.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_show_pressure:
			showPressureListener.onCheckedChanged(buttonView, isChecked);
			break;
		case R.id.cb_show_support:
			showSupportListener.onCheckedChanged(buttonView, isChecked);
			break;
		case R.id.cb_show_strong_pressure:
			showStrongPressureListener
					.onCheckedChanged(buttonView, isChecked);
			break;
		case R.id.cb_show_strong_support:
			showStrongSupportListener
					.onCheckedChanged(buttonView, isChecked);
			break;
		}
	}

	/**
	 * Period input dialog built in onCreate with an EditText and a PeriodInputClickListener; the
	 * period list dialog in onClick is a separate local one.
	 */
	Dialog dialog;

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// A new single-choice dialog is built on each click, listing the entries of periodArrayRes
		// (days, weeks or months by type). PeriodItemClickListener handles picks, and
		// PeriodDialogClickListener handles both buttons.
		case R.id.act_layout3_spinner1: {
			// 压力支撑位置信息分周期
			Dialog dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.dlg_comment_reply_notify);

			TextView titleView = (TextView) dialog
					.findViewById(R.id.tv_title);
			ListView listView = (ListView) dialog
					.findViewById(R.id.list_view);
			listView.setVisibility(View.VISIBLE);

			// 压力支撑的周期
			titleView.setText("请选择周期");

			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setItemsCanFocus(false);

			ArrayAdapter adapter = new ArrayAdapter(StockConclusionAct.this,
					R.layout.simple_list_item_single_choose,
					this.getResources().getStringArray(periodArrayRes));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new PeriodItemClickListener(this));

			// 确定、取消点击
			Button ok = (Button) dialog.findViewById(R.id.item_button_ok);
			Button cancel = (Button) dialog
					.findViewById(R.id.item_button_cancel);
			PeriodDialogClickListener listener = new PeriodDialogClickListener(
					this, dialog);

			ok.setOnClickListener(listener);
			cancel.setOnClickListener(listener);

			ok.setText(R.string.ok);
			cancel.setText(R.string.cancel);
			dialog.show();
		}
			break;
		case R.id.act_stock_button_basic: {
			index = 0;

			basicLayout.setVisibility(View.VISIBLE);
			detailScroll.setVisibility(View.GONE);
			supportLayout.setVisibility(View.GONE);

			// 刷新基本结论
			if (basicLayout.getChildCount() == 0) {
				// 蒙层
				findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);

				// 加载基本结论内容
				boolean result = toggleMenu();
				// The basic tab is filled only while basicLayout has no children; the progress
				// overlay is shown and hidden around the synchronous toggleMenu call.
				if (!result) {
					ToastUtil.show(R.string.no_basic_conclusion);
				}

				// 关闭蒙层
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			}

			// 更新按钮状态
			setTabChecked(true, false, false);
		}
			break;
		case R.id.act_stock_button_detail: {
			index = 1;

			detailScroll.setVisibility(View.VISIBLE);
			basicLayout.setVisibility(View.GONE);
			supportLayout.setVisibility(View.GONE);

			if (detailLayout.getChildCount() == 0) {
				// 蒙层
				findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);

				// 加载详情内容
				boolean result = toggleMenu();

				if (!result) {
					ToastUtil.show(R.string.no_detail_analyse);
				}

				// 关闭蒙层
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			}

			// 更新按钮状态
			setTabChecked(false, true, false);
		}
			break;
		case R.id.act_stock_button_support: {
			// The support tab redraws from the cached list when one exists; otherwise the chart
			// appears once the K-line reply reaches showUserGuide.
			index = 2;
			detailScroll.setVisibility(View.GONE);
			basicLayout.setVisibility(View.GONE);

			supportLayout.setVisibility(View.VISIBLE);
			supportLayout.setBackgroundResource(R.color.bg_normal);

			if (klineList != null) {
				reloadKlineList();

				this.refreshDetailView(this.displayMode);

				this.needsFullLoad = false;
			}

			// 更新按钮状态
			setTabChecked(false, false, true);
		}
			break;
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// Acts only while the support tab is checked. Portrait brings back the list, scroll view
		// and sub tabs, and restores the chart's saved layout params.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			if (supportButton.isChecked()) {
				findViewById(R.id.act_list_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.act_conclusion_scrollview3).setVisibility(
						View.VISIBLE);

				findViewById(R.id.ll_sub_tab).setVisibility(View.VISIBLE);

				findViewById(R.id.ll_chart).setLayoutParams(chartLayoutParams);
			}
			break;
		// Landscape hides those views, saves the chart's current layout params in
		// chartLayoutParams and stretches the chart to fill its parent.
		case Configuration.ORIENTATION_LANDSCAPE:
			// 压力或支撑分析全屏显示图表
			if (supportButton.isChecked()) {
				findViewById(R.id.act_list_layout).setVisibility(View.GONE);
				findViewById(R.id.act_conclusion_scrollview3).setVisibility(
						View.GONE);
				findViewById(R.id.ll_sub_tab).setVisibility(View.GONE);

				chartLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ll_chart)
						.getLayoutParams();

				LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);

				findViewById(R.id.ll_chart).setLayoutParams(rlp);
			}
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleButton(false);

		Intent intent = getIntent();

		menu = (MenuItem2) intent
				.getSerializableExtra("menu");

		// 判断类型
		type = intent.getIntExtra("TYPE", 0); // "日线" "周线" "月线"
		index = intent.getIntExtra("index", 0);

		extraTitle = intent.getStringExtra("title");

		if ("metal".equals(menu.type))
			noteText = "但其";
		else
			noteText = "但是该股";

		sourceCode = StockConclusionAct.defaultSourceCode;

		// Asks for the latest quote with the default source code.
		StockQuote.request(StockConclusionAct.defaultSourceCode,
				menu.code, getDataManager());

		titleView = (TextView) findViewById(R.id.act_list_title);
		if (!TextUtils.isEmpty(extraTitle))
			titleView.setText(menu.name + "(" + extraTitle
					+ ")");
		else
			titleView.setText(menu.name);

		basicButton = (CheckedTextView) findViewById(R.id.act_stock_button_basic);
		basicButton.setOnClickListener(this);

		detailButton = (CheckedTextView) findViewById(R.id.act_stock_button_detail);
		detailButton.setOnClickListener(this);

		supportButton = (CheckedTextView) findViewById(R.id.act_stock_button_support);
		supportButton.setOnClickListener(this);

		// 交易动态
		basicLayout = (LinearLayout) findViewById(R.id.act_conclusion_layout1);

		// 详细分析
		detailLayout = (LinearLayout) findViewById(R.id.act_conclusion_layout2);
		detailScroll = (ScrollView) findViewById(R.id.act_conclusion_scrollview2);

		// 支撑压力位
		supportLayout = (LinearLayout) findViewById(R.id.act_conclusion_layout3);

		pressureText = (TextView) findViewById(R.id.act_layout3_content1);
		supportText = (TextView) findViewById(R.id.act_layout3_content2);

		cbShowPressure = (CheckBox) findViewById(R.id.cb_show_pressure);
		cbShowPressure.setOnCheckedChangeListener(this);

		cbShowSupport = (CheckBox) findViewById(R.id.cb_show_support);
		cbShowSupport.setOnCheckedChangeListener(this);

		// Strong-level boxes exist only for daily charts. For other types these fields stay null,
		// which is why drawKlineChart and the listeners check them.
		if (type == 0) {
			cbShowStrongPressure = (CheckBox) findViewById(R.id.cb_show_strong_pressure);
			cbShowStrongPressure.setOnCheckedChangeListener(this);

			cbShowStrongSupport = (CheckBox) findViewById(R.id.cb_show_strong_support);
			cbShowStrongSupport.setOnCheckedChangeListener(this);
		} else {
			findViewById(R.id.cb_show_strong_pressure).setVisibility(View.GONE);
			findViewById(R.id.cb_show_strong_support).setVisibility(View.GONE);
		}

		// 计算周期
		periodText = (TextView) findViewById(R.id.act_layout3_spinner1);
		periodText.setOnClickListener(this);

		chartContainer = (LinearLayout) findViewById(R.id.ll_chart);

		// The initial period text of 60, 104 or 120 matches reloadKlineList's default counts.
		switch (type) {
		case 0:
			this.periodArrayRes = R.array.days;
			periodText.setText("60");
			this.periodStep = 5;
			break;
		case 1:
			this.periodArrayRes = R.array.weeks;
			periodText.setText("104");
			this.periodStep = 1;
			break;
		case 2:
			this.periodArrayRes = R.array.months;
			periodText.setText("120");
			this.periodStep = 1;
			break;
		}

		// 排序
		orderSpinner = (Spinner) findViewById(R.id.act_layout3_spinner2);
		// OrderSelectedListener handles the sort choice; the spinner and its title are hidden for
		// non-daily types.
		orderSpinner.setOnItemSelectedListener(new OrderSelectedListener(this));

		ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(this,
				R.array.stock_order, R.layout.simple_spinner_item2);
		aa.setDropDownViewResource(R.layout.simple_list_item_single_choose);
		// 把适配器和列表框关联
		orderSpinner.setAdapter(aa);

		// 只有日K线可以排序
		if (type != 0) {
			orderSpinner.setVisibility(View.INVISIBLE);
			findViewById(R.id.act_layout3_title2).setVisibility(View.INVISIBLE);
		}

		// 输入周期的对话框
		Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		// Built once and kept in the dialog field; it shows the number input rather than the list.
		dialog.setContentView(R.layout.dlg_comment_reply_notify);

		EditText et = (EditText) dialog.findViewById(R.id.et_number);
		et.setVisibility(View.VISIBLE);

		// 确定、取消点击
		Button ok = (Button) dialog.findViewById(R.id.item_button_ok);
		Button cancel = (Button) dialog.findViewById(R.id.item_button_cancel);
		PeriodInputClickListener listener = new PeriodInputClickListener(this,
				dialog, et);

		ok.setOnClickListener(listener);
		cancel.setOnClickListener(listener);

		ok.setText(R.string.ok);
		cancel.setText(R.string.cancel);

		this.dialog = dialog;

		// 蒙层
		findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);

		// 请求基本结论
		final Message msg = Message.obtain(null, 5210);
		// Basic conclusion request for this code and type; the 5210 reply fills the basic tab's
		// text views.
		RequestParams
				.put("code", menu.code, msg);
		RequestParams.put("dtype", type, msg);
		getDataManager().send(msg);

		final String code = menu.code;
		final int dtype = type;

		String date = new SimpleDateFormat(Constants.DATE_FORMATS[9],
				Locale.CHINA).format(new Date(System
				.currentTimeMillis()));

		this.selectedDate = date;

		// 先从数据库取K线，不是当天的则请求服务端
		ArrayList list = DataManager.getInstance(this)
				.queryComplicate(code, date, "1", dtype + "");
		// Local storage is checked first, and the newest stored bar decides between local rows, an
		// incremental fetch and a full fetch.
		if (list != null) {
			StockComplicate comp = (StockComplicate) list.get(0);
			int last = comp.tdate;
			int now = Integer.parseInt(date);

			// A stored bar dated today means the local rows are current, so getPeriodDays(dtype,
			// 2) rows are read without a request.
			if (last == now) {
				this.currentComplicate = comp;

				// 设置当前估值
				this.lastClose = comp.close;

				// 从数据库取K线列表
				klineList = DataManager.getInstance(this)
						.queryComplicate(code, date,
								"" + getPeriodDays(dtype, 2), dtype + "");
			} else {
				// Older data: fetch from the day after the last stored bar up to today.
				// loadingKline is cleared only by the 5164 case, which merges the reply into the
				// stored rows.
				this.loadingKline = true;

				// 从最新一条的后一天开始取K线
				StockComplicate.getComplicateKline2(dtype,
						DataManager.shiftDate(parseDateOrNull("" + last), 1),
						now, menu.code, getDataManager());
			}
		} else {
			// Nothing stored: full fetch with default limits, finished by the 5163 case.
			this.loadingKlineList = true;

			// 数据库无数据，则请求全部K线
			requestKlineList(dtype, -1);
		}

		// 结论数据
		ArrayList metaList = DataManager.getInstance(this)
				.getMetaList(code, selectedDate, "1", dtype + "");
		// Meta follows the same pattern, keyed on cdate.
		if (metaList != null) {
			StockMeta meta = (StockMeta) metaList.get(0);
			int cdate = meta.cdate;
			int now = Integer.parseInt(selectedDate);

			if (cdate == now) {
				// Today's stored meta without a status is swapped for getLocalStockMeta. A result
				// dated today is used directly, an older one triggers an incremental fetch from
				// the day after its cdate, and none at all shows a toast and hides the overlay.
				if (TextUtils.isEmpty(meta.status)) {
					meta = DataManager.getInstance(this).getLocalStockMeta(code,
							dtype + "");
				}

				if (meta != null) {
					if (meta.cdate == now) {
						this.stockMeta = meta;
					} else {
						this.loadingMeta = true;
						StockMeta.getStockMeta2(dtype,
								DataManager.shiftDate(parseDateOrNull(""
										+ meta.cdate), 1), now, menu.code,
								getDataManager());
					}
				} else {
					ToastUtil.show("暂时没有分析报告");
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}
			} else {
				// The stored meta is older than today, so meta is fetched from the day after its
				// cdate.
				this.loadingMeta = true;
				StockMeta.getStockMeta2(dtype,
						DataManager.shiftDate(parseDateOrNull("" + cdate), 1),
						now, menu.code, getDataManager());
			}
		} else {
			// No stored meta: full fetch, handled by the 5165 case, which then reloads the meta
			// from local storage.
			this.loadingMetaList = true;

			StockMeta.getStockMeta(dtype, menu.code, selectedDate,
					getDataManager());
		}

		// 请求资金流向数据
		int ctype = type;
		// Money-flow request for page 1 with one entry; its reply stores quoteFields and also
		// opens the starting tab.
		final Message msg2 = Message
				.obtain(null, 5172);
		RequestParams.put("code", menu.code, msg2);
		RequestParams.put("type", ctype, msg2);
		RequestParams.put("page", 1, msg2);
		RequestParams.put("limit", 1, msg2);
		getDataManager().send(msg2);

	}

	@Override
	protected final void onDestroy() {
		// Removes pending what-0 messages from handler8 and drops the reference before the
		// activity is destroyed.
		if (handler8 != null) {
			handler8.removeMessages(0);
			handler8 = null;
		}
		super.onDestroy();
	}

	/**
	 * Created along with the activity and released in onDestroy.
	 */
	Handler handler8 = new ConclusionHandler(this);

}
