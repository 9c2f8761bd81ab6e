/*
 * Shows a ranked stock report in a WebView built from HTML templates stored in assets. When a user
 * is logged in, onCreate configures the WebView and sends a request tagged 5206 for 30 rows
 * ordered by wave_range descending; otherwise it opens the login tip page. handleMessage picks up
 * the 5206 reply, fills one summary row template and one detail row template per ReportRow, and
 * loads the merged page. While it builds the rows, it records plate names under a running index
 * and stock names by code, in two maps that last for the activity's life.
 */
package com.wellato.android.yocai.adviser;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.model.ReportRow;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.util.StreamUtil;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 智能报表
 */
public class ReportFormAct extends AbsHome {

	/**
	 * Sent as the page parameter of the request; starts at 1.
	 */
	private int page = 1;
	
	/**
	 * Receives the empty message sent first in onCreate.
	 */
	private Handler handler3 = new ReportHandler(this);

	/**
	 * Compared with API level 14 to choose between the old and new asset templates and page
	 * layouts.
	 */
	private int sdkVersion;

	/**
	 * Maps each plate link's index to its plate name; keys come from plateIndex, so each plate
	 * occurrence gets its own entry even when names repeat.
	 */
	HashMap plateNames = new HashMap();
	/**
	 * Maps stock code to stock name; a repeated code keeps the last row's name.
	 */
	HashMap stockNames = new HashMap();
	/**
	 * Counts across every row and both plate lists and is not reset here, so link ids stay unique:
	 * a first row with industry plates "A,B" and concept plate "C" uses 0, 1 and 2, and the next
	 * row starts at 3.
	 */
	private int plateIndex = 0;
	
	WebView webView;
	@Override
	protected final void setupContent(FrameLayout frame) {
		// Inflates the report layout into the frame supplied by the base class, using its full
		// screen layout params.
		frame.addView(getLayoutInflater().inflate(R.layout.act_report_content, null), this.fullScreenParams);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdkVersion = Build.VERSION.SDK_INT;
		setBackExitEnabled(false);
		handler3.sendEmptyMessage(1048592);
		findViewById(R.id.stock_zoom_control).setVisibility(View.GONE);
		((TextView)findViewById(R.id.act_report_title)).setText("智能报表");

		webView = (WebView)findViewById(R.id.act_report_webview);
		webView.setBackgroundColor(getResources().getColor(R.color.bg_normal));
		
		// JavaScript is on for the template pages; caching is off and the cache is cleared so each
		// load renders the freshly built HTML.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setFocusableInTouchMode(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.clearCache(true);
		// webViewClient is a field initializer, so it is already set when onCreate runs even
		// though it is declared last.
		webView.setWebViewClient(webViewClient);
		// Progress stays visible; handleMessage hides it only when there is nothing to show.
		findViewById(R.id.act_report_progressbar).setVisibility(View.VISIBLE);
		
		// The what value 5206 is how handleMessage recognises the reply to this request.
		Message msg = Message.obtain(null, 5206);
		UserInfo account = UserManager.getInstance(getApplicationContext()).getCurrentUser();
		if (account != null) {
			RequestParams.put("account", account.account,
					msg);
			RequestParams.put("ordertype", "wave_range desc",
					msg);
			RequestParams.put("limit", "30",
					msg);
			RequestParams.put("page", String.valueOf(this.page),
					msg);
			RequestParams.prepare(msg);
			RequestParams.setCacheable(msg, false);
			getDataManager().send(msg);
		} else {
			// Without a logged-in user no request is sent and the progress bar stays shown.
			Intent intent = new Intent(this, UserLoginTipPage.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Only the plate map is cleared; stockNames is left as is.
		plateNames.clear();
		super.onDestroy();
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only 5206 is handled; any other what value is ignored.
		switch (msg.what) {
		case 5206:
			ResponseData responseData = (ResponseData) msg.obj;
			if (responseData != null) {
				// Only code "200" with non-null data goes on; data is cast to a ReportRow list
				// without a check.
				if (TextUtils.equals(responseData.code, "200")) {
					if (responseData.data != null) {
						ArrayList<ReportRow> arrayList = ((ArrayList<ReportRow>) responseData.data);
						StringBuilder htmlBodybuilder = new StringBuilder();
						StringBuilder htmlLastTrbuilder = new StringBuilder();
						try {
							String body = null;
							String trcode = null;
							String trbody = null;
							// Below API level 14 the old templates are read and every row goes
							// into one table; otherwise summary and detail rows go into two.
							if(sdkVersion < 14){
								body = StreamUtil.read(getAssets().open("html/bodyold.txt"))
										.toString();
								trcode = StreamUtil
										.read(getAssets().open("html/trcodeold.txt")).toString();
								trbody = StreamUtil.read(getAssets().open("html/trbodyold.txt"))
										.toString();
							}else {
								body = StreamUtil.read(getAssets().open("html/body.txt"))
										.toString();
								trcode = StreamUtil.read(getAssets().open("html/trcode.txt")).toString();
								trbody = StreamUtil.read(getAssets().open("html/trbody.txt"))
										.toString();
							}
							if (body != null) {
								if (arrayList.size() != 0) {
									int i = 0;
									Iterator iterator = arrayList.iterator();
									while (iterator.hasNext()) {
										ReportRow row = (ReportRow) iterator.next();
										String trString = trcode.replace("aaa",
												"<a href='stock://conjuncture_stock_code" + htmlText(row.stockCode) + "'>" + htmlText(row.stockName) + "</a>");
										trString = trString.replace("bbb", "<a href='stock://conjuncture_stock_code" + htmlText(row.stockCode) + "'>" + htmlText(row.stockCode) + "</a>");
										trString = trString.replace("ccc", htmlText(row.trcodeCcc));
										// Zebra striping: the first row (i = 0) keeps #FAFAFA, the
										// second becomes #EBEBEB, and so on.
										if (i % 2 == 1) {
											trString = trString.replace(
													"<tr bgcolor=\"#FAFAFA\"",
													"<tr bgcolor=\"#EBEBEB\"");
										}
										// waveRange must be a numeric string. Rounding mode 4 is
										// BigDecimal half-up, and doubleValue then drops trailing
										// zeros: "1.235" shows as 1.24 and "1.5" as 1.5.
										BigDecimal b = new BigDecimal(row.waveRange);
										trString = trString.replace("ddd",
												new StringBuilder(String.valueOf(b.setScale(2, 4).doubleValue())).toString());
										
										// The sign picks the span class: below zero keeps cl,
										// above zero switches to cr, exactly zero to cg.
										if (Double.parseDouble(row.waveRange) < 0) {
											// negative values keep the default "cl" class
										} else if (Double.parseDouble(row.waveRange) > 0) {
											trString = trString.replace(
													"<span class=\"cl\">",
													"<span class=\"cr\">");
										} else {
											trString = trString.replace(
													"<span class=\"cl\">",
													"<span class=\"cg\">");
										}
										htmlBodybuilder.append(trString);

										StringBuilder s= new StringBuilder();
										// An empty string still splits into one element, which
										// yields one link with an empty name. Null is taken as empty.
										String[] plateArray = (row.industryPlates == null ? "" : row.industryPlates).split(",");
										for (int j=0; j< plateArray.length; j++) {
											s.append("<a href='miaocai://industry_plate" + plateIndex + "'>").append(new StringBuilder(htmlText(String.valueOf(plateArray[j]))).append("</a>&nbsp;").toString());;
											plateNames.put(plateIndex, plateArray[j]);
											plateIndex++;
										}
										trString = trbody.replace("aaa", s.toString());

										StringBuilder concept_names= new StringBuilder();
										plateArray = (row.conceptPlates == null ? "" : row.conceptPlates).split(",");
										for (int j=0; j< plateArray.length; j++) {
											concept_names.append("<a href='miaocai://industry_plate" + plateIndex + "'>").append(new StringBuilder(htmlText(String.valueOf(plateArray[j]))).append("</a>&nbsp;").toString());;
											plateNames.put(plateIndex, plateArray[j]);
											plateIndex++;
										}
										trString = trString.replace("bbb",
												concept_names.toString());
										trString = trString.replace("ccc", htmlText(row.trbodyCcc));
										trString = trString.replace("ddd",
												htmlText(row.trbodyDdd));
										trString = trString.replace("fff",
												htmlText(row.trbodyFff));
										trString = trString.replace("ggg",
												htmlText(row.trbodyGgg));
										trString = trString.replace("hhh",
												htmlText(row.trbodyHhh));
										trString = trString.replace("iii",
												htmlText(row.trbodyIii));
										trString = trString.replace("jjj", htmlText(row.trbodyJjj));
										trString = trString.replace("kkk",
												htmlText(row.trbodyKkk));
										trString = trString.replace("lll",
												htmlText(row.trbodyLll));
										trString = trString.replace("mmm",
												htmlText(row.trbodyMmm));
										// Only the new layout stripes the detail row, since the
										// old one places it right after its striped summary row.
										if (sdkVersion >= 14) {
											if (i % 2 == 1) {
												trString = trString.replace(
														"<tr bgcolor=\"#FAFAFA\"",
														"<tr bgcolor=\"#EBEBEB\"");
											}
										}
										stockNames.put(row.stockCode, row.stockName);
										htmlLastTrbuilder.append(trString);
										// In the old layout each detail row follows its summary
										// row in htmlBodybuilder, so the template's single
										// placeholder holds both.
										if(sdkVersion < 14){
											htmlBodybuilder.append(trString);
										}
										i++;
									}
									// xxxx receives the summary rows; in the new layout yyyy
									// receives the detail rows from htmlLastTrbuilder.
									String last = body.replace("<tr>xxxx</tr>",
											htmlBodybuilder.toString());
									if(sdkVersion < 14){
										webView.loadDataWithBaseURL(null,
												last, "text/html", "utf-8", null);
									}else {
										last = last.replace("<tr>yyyy</tr>",
												htmlLastTrbuilder.toString());
										webView.loadDataWithBaseURL(null,
												last, "text/html", "utf-8", null);
									}
								}
							}

						} catch (IOException e) {
							e.printStackTrace();
						}finally{
							htmlBodybuilder.substring(0, htmlBodybuilder.length());
							htmlLastTrbuilder.subSequence(0, htmlLastTrbuilder.length());
						}
						// A non-empty list exits here, even after an IOException, so the progress
						// bar and the empty-data toast are skipped; a null reply, a non-200 code,
						// null data or an empty list falls through to them.
						if (arrayList.size() != 0) {
							break;
						}
					}
				}
			}
			findViewById(R.id.act_report_progressbar).setVisibility(View.GONE);
			ToastUtil.show(R.string.data_null);
		}
	}

	/**
	 * Null becomes an empty string. Anything else is HTML-escaped before it goes into the
	 * template.
	 */
	private static String htmlText(String value) {
		return value == null ? "" : TextUtils.htmlEncode(value);
	}

	/**
	 * Built from this activity at construction and set on the WebView in onCreate.
	 */
	private final WebViewClient webViewClient = new ReportWebViewClient(this);
}
