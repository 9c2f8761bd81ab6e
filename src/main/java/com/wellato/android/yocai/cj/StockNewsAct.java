/*
 * Shows one security's data as a row of tabs: paged news lists, text panels of company, financial,
 * rating and shareholder data, and, for metal items, a news list plus a list of dated rows. Each
 * tab click sets `type`, switches between the list and the scrolling info panel, and either reuses
 * an adapter already filled or sends a numbered Message through the data manager. Replies come
 * back to handleMessage keyed by msg.what. List replies go through showList, and panel replies
 * build TextViews into infoLayout. Several replies store a cursor (pageKey, tradeDate) that the
 * next request for the same data sends back, and handleError hides the progress bar on failures.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.DailyItem;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.ShareholderRow;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.ListAdapterBase;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * The activity is its own click, item-click and paging listener, and the selected tab is held only
 * in `type`; every reply handler and item click branches on it.
 */
public final class StockNewsAct extends AbsListHome implements View.OnClickListener,
		AdapterView.OnItemClickListener, PageListener {

	private CheckedTextView tab01;
	private CheckedTextView tab02;
	private CheckedTextView tab03;
	private CheckedTextView tab04;
	private CheckedTextView tab05;
	private CheckedTextView tab06;
	
	private CheckedTextView tabMetal1;
	private CheckedTextView tabMetal2;
	
	private ListView listView4;

	private LinearLayout infoLayout;
	private ScrollView infoScrollView;
	
	/**
	 * Read from the "menu" extra in onCreate and used without null checks afterwards, so the
	 * activity needs that extra; its code goes into every request and its type picks the stock or
	 * metal tab row.
	 */
	private MenuItem2 menuItem;
	protected ListAdapterBase mainAdapter, detailAdapter;
	protected DateListAdapter dateAdapter;

	private Message pendingMessage;
	/**
	 * Holds the last list reply from 5109, 5153 or 5003, the same list that is handed to showList.
	 */
	private ArrayList newsItems;
	/**
	 * Stays 1 in this class; later pages come in through loadPage, which passes the listener's own
	 * page number instead.
	 */
	private int page = 1;
	/**
	 * Cursor for the type-0 news request: it starts at "0", and after each non-empty list reply it
	 * becomes the urlNumber of that reply's last item, which the next request sends as urlnumber.
	 */
	private String pageKey = "0";
	/**
	 * Selected tab: 0 and 1 are list tabs, 2 to 5 are info panels, 6 is the metal news list, and 7
	 * is either the metal panel or the metal daily list. Requests copy it into arg1 so replies can
	 * be compared against it.
	 */
	private int type = 0;
	/**
	 * Placed between each label and its value, so the label "发行价" and the value "8.5" show as
	 * "发行价:8.5".
	 */
	private String separator = ":";
	/**
	 * Starts at "30000101", and after each non-empty 5171 or 5174 reply it becomes the date field
	 * of that reply's last row; showUserGuide and the type-7 request send it as tdate.
	 */
	private String tradeDate = "30000101";

	/**
	 * Company-profile labels matched by index to the 5168 reply's strings; the panel shows min(25,
	 * reply size) lines, so extra values are dropped and a short reply leaves the later labels
	 * out.
	 */
	private String[] companyLabels = { "公司名称", "英文名称", "注册地址", "办公地址",
			"所属区域", "所属行业", "公司网址", "电子邮箱", "上市日期", " 招股日期", "发行量", "发行价",
			"首日开盘价", "上市推荐人", "主承销商", "会计事务所", "法人代表", "董事长", "董秘", "证劵代表",
			"电话", " 传真", "主营范围", "公司简史", "更新日期" };

	/**
	 * Financial labels for the 5169 reply; financialUnits has the same 13 entries and gives the
	 * suffix at the same index.
	 */
	private String[] financialLabels = { "上市时间", "总股本", "流通股", "每股收益",
			"每股净资产", "净资产收益率", "主营业收入", "主营业收入增长率", "销售毛利润", "净利润", "净利润增长率",
			"每股未分配利润", "更新日期" };
	private String[] financialUnits = { "", "亿股", "亿股", "元", "元", "%", "亿",
			"%", "%", "万", " %", "元", "" };

	/**
	 * Labels and units for the type-7 panel, read together by the same index; both arrays have
	 * five entries.
	 */
	private String[] holdingLabels = { "净持仓量", "净持仓量", "增减", "总价值", "交易日期" };
	private String[] holdingUnits = { "盎司", "吨", " 吨", "美元", "" };

	/**
	 * Used in order by addShareholderRows, one label per ShareholderRow field, and by the type-5
	 * branch of the panel builder.
	 */
	private String[] shareholderLabels = { "股东名称", "持股数(万)", "占流通股比例",
			"同比变动", "股份性质", "更新时间" };
	/**
	 * Header cells of the rating table; reply rows are split on commas into cells of equal weight,
	 * so a row with six fields lines up under these six headers.
	 */
	private String[] ratingLabels = { "时间段", "买入", "增持", "中性", "减持", "卖出" };

	/**
	 * Called through the PageListener hook; it passes the requested page together with the current
	 * pageKey, so a type-0 request resumes after the last item received and a type-1 request asks
	 * for page i.
	 */
	@Override
	public void loadPage(int i) {
		sendPageRequest(i, pageKey);
	}

	/**
	 * Sends a list request only for types 0 and 1 and does nothing for any other type. Type 0 asks
	 * with code and the urlNumber cursor, while type 1 asks with fcode and a page number.
	 */
	private void sendPageRequest(int pageNo, String urlNumber) { 
			if(type == 0){
				Message message = Message.obtain(null, 5109);
				RequestParams.put("code", menuItem.code, message);
				RequestParams.put("urlnumber", urlNumber, message); 
				message.arg1 = type;
				getDataManager().send(message); 
			}else if(type == 1){
				Message message = Message.obtain(null, 5153);
				RequestParams.put("fcode", menuItem.code, message);
				RequestParams.put("page", pageNo, message); 
				message.arg1 = type;
				getDataManager().send(message); 
			} 
	}

	/**
	 * Appends six labelled TextViews per ShareholderRow to infoLayout, all sharing one
	 * LayoutParams with a left margin of 15 and a top margin of 10. It only appends, so a fresh
	 * panel needs infoLayout cleared first, as the textview06 click does; an empty list adds
	 * nothing.
	 */
	private void addShareholderRows(ArrayList shareholderItems) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 10, 10, 0);

		for (int i = 0; i < shareholderItems.size(); i++) {
			TextView shareholderName = new TextView(this);
			shareholderName.setText(shareholderLabels[0] + separator + ((ShareholderRow) shareholderItems.get(i)).name);
			shareholderName.setTextAppearance(this,	android.R.style.TextAppearance_Small);
			shareholderName.setTextColor(getResources().getColor(R.color.black));
			infoLayout.addView(shareholderName, layoutParams);

			TextView amount = new TextView(this);
			amount.setText(shareholderLabels[1] + separator + ((ShareholderRow) shareholderItems.get(i)).amount);
			amount.setTextAppearance(this,android.R.style.TextAppearance_Small);
			amount.setTextColor(getResources().getColor(R.color.black));
			infoLayout.addView(amount, layoutParams);

			TextView proportion = new TextView(this);
			proportion.setText(shareholderLabels[2] + separator + ((ShareholderRow) shareholderItems.get(i)).proportion);
			proportion.setTextAppearance(this,android.R.style.TextAppearance_Small);
			proportion.setTextColor(getResources().getColor(R.color.black));
			infoLayout.addView(proportion, layoutParams);

			TextView rateOfChange = new TextView(this);
			rateOfChange.setText(shareholderLabels[3] + separator + ((ShareholderRow) shareholderItems.get(i)).rateOfChange);
			rateOfChange.setTextAppearance(this,android.R.style.TextAppearance_Small);
			rateOfChange.setTextColor(getResources().getColor(R.color.black));
			infoLayout.addView(rateOfChange, layoutParams);

			TextView characteristic = new TextView(this);
			characteristic.setText(shareholderLabels[4] + separator + ((ShareholderRow) shareholderItems.get(i)).characteristic);
			characteristic.setTextAppearance(this,android.R.style.TextAppearance_Small);
			characteristic.setTextColor(getResources().getColor(R.color.black));
			infoLayout.addView(characteristic, layoutParams);

			TextView date = new TextView(this);
			date.setText(shareholderLabels[5] + separator + ((ShareholderRow) shareholderItems.get(i)).updateTime);
			date.setTextAppearance(this,android.R.style.TextAppearance_Small);
			date.setTextColor(getResources().getColor(R.color.black));
			infoLayout.addView(date, layoutParams);

			// Separator line between shareholders, none after the last one
			if (i < shareholderItems.size() - 1) {
				ImageView imageView = new ImageView(this);
				imageView.setBackgroundResource(R.drawable.line_detail);
				infoLayout.addView(imageView, layoutParams);
			}
		}

	}
	
	private void setMetalTabs(boolean m1, boolean m2){
		tabMetal1.setChecked(m1);
		tabMetal2.setChecked(m2);
	}

	/**
	 * Sets the checked state of the six stock tabs; each caller here passes true for exactly one,
	 * so the row shows a single selection.
	 */
	private void setTabStates(boolean b1, boolean b2, boolean b3, boolean b4,
			boolean b5, boolean b6) {
		tab01.setChecked(b1);
		tab02.setChecked(b2);
		tab03.setChecked(b3);
		tab04.setChecked(b4);
		tab05.setChecked(b5);
		tab06.setChecked(b6);
	}

	/**
	 * Types 0 and 6 fill mainAdapter; every other type fills detailAdapter. Each adapter is attached to
	 * the list once, when it is created, and later replies only replace its items.
	 */
	private void showList(ArrayList items) {
		// Hidden first so the bar also goes away when the adapter already exists and is only
		// refilled.
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		if (type == 0 || type == 6) {
			if (mainAdapter == null) {
				mainAdapter = new ListAdapterBase(this);
				mainAdapter.setPageListener(this);
				getListView().setAdapter(mainAdapter);
			}
			mainAdapter.setItems(items);
			mainAdapter.notifyDataSetChanged();
		} else {
			if (detailAdapter == null) {
				detailAdapter = new ListAdapterBase(this);
				detailAdapter.setPageListener(this);
				getListView().setAdapter(detailAdapter);
			}
			detailAdapter.setItems(items);
			detailAdapter.notifyDataSetChanged();
		} 
	}  

	/**
	 * Sends the 5171 daily-list request with the current tradeDate cursor. Unlike requestByType,
	 * it sets no arg1, which the 5171 handler does not read, and it does not show the progress bar
	 * itself.
	 */
	final void showUserGuide() {
		Message msg = Message.obtain(null, 5171);
		RequestParams.put("code", menuItem.code, msg); 
		RequestParams.put("tdate", tradeDate, msg);  
		dataManager.send(msg); 
	}

	/**
	 * Shows the progress bar, then sends the request for a panel type. Types 0, 1 and 6 match no
	 * case and send nothing, so the bar stays up for them until something else hides it. The
	 * parameter shadows the field, and the callers pass the field's value.
	 */
	private void requestByType(int type) {
		findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
		switch (type) {
		case 2:
			Message message2 = Message.obtain(null, 5168);
			RequestParams.put("code", menuItem.code, message2);
			message2.arg1 = type;
			dataManager.send(message2);
			break;
		case 3:
			Message message3 = Message.obtain(null, 5169);
			RequestParams.put("code", menuItem.code, message3); 
			// The financial request always uses this fixed udate; replies never advance it, unlike
			// tdate.
			RequestParams.put("udate", "30000101", message3);
			message3.arg1 = type;
			dataManager.send(message3);
			break; 
		case 4:
			Message message4 = Message.obtain(null, 5173);
			RequestParams.put("code", menuItem.code, message4);
			message4.arg1 = type;
			dataManager.send(message4);
			break;
		case 5:
			Message message5 = Message.obtain(null, 5174);
			RequestParams.put("code", menuItem.code, message5);
			message5.arg1 = type;
			dataManager.send(message5);
			break; 
		case 7:
			Message message7 = Message.obtain(null, 5171);
			RequestParams.put("code", menuItem.code, message7); 
			// Same request as showUserGuide, but tagged with the type in arg1.
			RequestParams.put("tdate", tradeDate, message7);
			message7.arg1 = type;
			dataManager.send(message7);
			break;
		}
	}

	/**
	 * Sends the 5003 news request for a metal item, with no arg1 set; the 5003 handler accepts
	 * every reply.
	 */
	private void requestNews() {
		// News channel id depends on the metal code
		String sid = "syc02001";
		// Codes other than the three compared here keep the default sid; equals is called on
		// menuItem.code, so the code must be non-null.
		if(menuItem.code.equals("agusd")){
			sid = "syc02002"; 
		}else if(menuItem.code.equals("ptusd")){
			sid = "syc02004"; 
		}else if(menuItem.code.equals("udi")){
			sid = "syc03001"; 
		}
		Message message = Message.obtain(null, 5003);
		RequestParams.put("sid", sid, message);
		RequestParams.put("type", "xw", message);
		RequestParams.put("query_type", "else", message);
		RequestParams.put("is_old", "7", message);
		dataManager.send(message);
	}

	/**
	 * Inflates the tabbed list layout into the frame supplied by the base class, using the
	 * full-screen params.
	 */
	@Override
	protected void setupContent(FrameLayout layout) {
		View content = getLayoutInflater().inflate(R.layout.act_stock_item_list, null); 
		layout.addView(content, fullScreenParams);
	}

	/**
	 * Dispatches replies by msg.what; codes not handled here go to the base class.
	 */
	@Override
	public void handleMessage(Message msg) {
		ResponseData rData;
		ArrayList items;
		switch (msg.what) {  case 5109:
		case 5153: 
			// Ignore responses for a tab that is no longer selected
			if (msg.arg1 == type) { 
				rData = (ResponseData) msg.obj;
				// A reply counts as failed when it is missing, its code is not "200" or it has no
				// data; the bar is then hidden and the empty-data toast shown.
				if (rData == null || !TextUtils.equals(rData.code, "200") || rData.data == null) {
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					ToastUtil.show(R.string.data_null);
				}  else { 
					newsItems = (ArrayList) rData.data;
					int size = newsItems.size();
					if (size > 0) {
						// Example: if the last NewsItem has urlNumber "4821", the next loadPage
						// for type 0 sends urlnumber "4821".
						pageKey = ((NewsItem) newsItems.get(newsItems.size() - 1)).urlNumber;
						showList(newsItems); 
					} else { 
						ToastUtil.show(R.string.data_null);
						findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					}
				}
			}
			break;
		// Metal news reply; no arg1 check is made here, and showList picks the adapter from
		// whatever `type` holds when the reply arrives.
		case 5003:
			rData = (ResponseData) msg.obj;
			if (rData == null || !TextUtils.equals(rData.code, "200") || rData.data == null) {
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				ToastUtil.show(R.string.data_null);
			} else { 
				newsItems = (ArrayList) rData.data; 
				int total = newsItems.size();
				if (total > 0) {
					pageKey = ((NewsItem) newsItems.get(newsItems.size() - 1)).urlNumber;
					showList(newsItems); 
				} else {
					ToastUtil.show(R.string.data_null);
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				} 
			}
			break;
		case 5168:
		case 5169:
		case 5173:
			// Ignore responses for a tab that is no longer selected. A list tab shown again from
			// its adapter sends nothing, so the bar is hidden here.
			if (msg.arg1 != type) {
				if (listView4.getVisibility() == View.VISIBLE)
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				break;
			}
			rData = (ResponseData) msg.obj;
			// Here rData.data is already non-null, so only an empty list leads to the toast.
			if (rData != null && rData.data != null) {
				items = (ArrayList) rData.data;
				if (items == null || items.isEmpty()) {
					ToastUtil.show(R.string.data_null);
				} else {
					// At this point arg1 equals type, so the panel built matches the selected tab;
					// the rows reuse one LayoutParams with margins 15, 10, 10, 0.
					int index = msg.arg1;
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(15, 10, 10, 0);
					 switch (index) {
						case 2:
							// Stops at the shorter of labels and values; each value is cast to
							// String, so the reply's list must hold strings.
							for (int i = 0; i < companyLabels.length && i < items.size(); i++) {
								TextView tvCompanyLabel = new TextView(this);
								tvCompanyLabel.setText((companyLabels[i]) + separator + (String) items.get(i));
								tvCompanyLabel.setTextAppearance(this,android.R.style.TextAppearance_Small); 
								tvCompanyLabel.setTextColor(getResources().getColor(R.color.black));
								infoLayout.addView(tvCompanyLabel, layoutParams); 
							}
							break;
						case 3:
							for (int i = 0; i < financialLabels.length && i < items.size(); i++) {
								TextView tvfinancialLabel = new TextView(this);
								// Example: at index 1 the value "12.5" shows as "总股本:12.5亿股"; the
								// empty first and last units add nothing.
								String text = (financialLabels[i]) + separator + (String) items.get(i) + (financialUnits[i]);
								tvfinancialLabel.setText(text);
								tvfinancialLabel.setTextAppearance(this,android.R.style.TextAppearance_Small);
								tvfinancialLabel.setTextColor(getResources().getColor(R.color.black));
								infoLayout.addView(tvfinancialLabel, layoutParams);
							}
							break; 
						case 4:
							// Rating table: header row followed by one row per comma-separated entry
							LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							layoutParams2.setMargins(10, 0, 10, 0);
							LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							headLayoutParams.setMargins(10, 30, 10, 0);
							LinearLayout.LayoutParams headViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
							headViewLayoutParams.setMargins(0, 0, 0, 0);
							LinearLayout.LayoutParams headViewLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
							headViewLayoutParams2.setMargins(0, 5, 0, 5);
							headViewLayoutParams2.weight = 1;
							ImageView lineView = new ImageView(this);
							lineView.setBackgroundResource(R.drawable.line_detail);
							infoLayout.addView(lineView, headLayoutParams);
							LinearLayout llHead = new LinearLayout(this);
							llHead.setOrientation(LinearLayout.HORIZONTAL);
							ImageView leftIv = new ImageView(this);
							leftIv.setBackgroundResource(R.drawable.vertical_list);
							llHead.addView(leftIv, headViewLayoutParams);
							llHead.setBackgroundColor(getResources().getColor(R.color.stock_rating_bg));
							for (int i = 0; i < ratingLabels.length; i++) {
								TextView tvRatingLabel = new TextView(this);
								tvRatingLabel.setText(ratingLabels[i]);
								tvRatingLabel.setTextAppearance(this,android.R.style.TextAppearance_Medium);
								tvRatingLabel.setTextColor(getResources().getColor(R.color.black));
								tvRatingLabel.setGravity(Gravity.CENTER);
								llHead.addView(tvRatingLabel, headViewLayoutParams2);
							}
							ImageView rightIv = new ImageView(this);
							rightIv.setBackgroundResource(R.drawable.vertical_list);
							llHead.addView(rightIv, headViewLayoutParams); 
							infoLayout.addView(llHead, layoutParams2);

							ImageView lineView2 = new ImageView(this);
							lineView2.setBackgroundResource(R.drawable.line_detail);
							infoLayout.addView(lineView2, layoutParams2);
							
							// One row per reply string, framed by vertical border images and
							// followed by a horizontal line. Example: "A,3,2,1,0,0" splits into
							// six cells under the six headers, while a row with four fields
							// spreads four equal cells across the width.
							for (int i = 0; i < items.size(); i++) { 
								LinearLayout llRatingInfro = new LinearLayout(this);
								llRatingInfro.setOrientation(LinearLayout.HORIZONTAL); 
								ImageView leftIv2 = new ImageView(this);
								leftIv2.setBackgroundResource(R.drawable.vertical_list);
								llRatingInfro.addView(leftIv2, headViewLayoutParams); 
								String[] temp = ((String)items.get(i)).split(",");
								for (int j = 0; j < temp.length; j++) {
									TextView tvSplit = new TextView(this);
									tvSplit.setText(temp[j]);
									tvSplit.setTextAppearance(this,android.R.style.TextAppearance_Medium);
									tvSplit.setTextColor(getResources().getColor(R.color.black));
									tvSplit.setGravity(Gravity.CENTER); 
									llRatingInfro.addView(tvSplit, headViewLayoutParams2);
								} 
								ImageView rightIv2 = new ImageView(this);
								rightIv2.setBackgroundResource(R.drawable.vertical_list);
								llRatingInfro.addView(rightIv2, headViewLayoutParams);
								infoLayout.addView(llRatingInfro, layoutParams2); 
								
								ImageView lineView3 = new ImageView(this);
								lineView3.setBackgroundResource(R.drawable.line_detail);
								infoLayout.addView(lineView3, layoutParams2);  
							}
							break;
						case 5: 
							for (int i = 0; i < shareholderLabels.length && i < items.size(); i++) {
								TextView tvShareholderLabel = new TextView(this);
								tvShareholderLabel.setText(shareholderLabels[i] + separator + (String) items.get(i));
								tvShareholderLabel.setTextAppearance(this, android.R.style.TextAppearance_Medium);
								tvShareholderLabel.setTextColor(getResources().getColor(R.color.black));
								infoLayout.addView(tvShareholderLabel, layoutParams); 
							} 
							break;
						case 7: 
							for (int i = 0; i < holdingLabels.length && i < items.size(); i++) {
								TextView tvHoldingLabel = new TextView(this);
								tvHoldingLabel.setText(holdingLabels[i] + separator + (String) items.get(i) + (holdingUnits[i]));
								tvHoldingLabel.setTextAppearance(this, android.R.style.TextAppearance_Medium);
								tvHoldingLabel.setTextColor(getResources().getColor(R.color.black));
								infoLayout.addView(tvHoldingLabel, layoutParams); 
							}
							break; 
					 }
				}
			}else{
				ToastUtil.show(R.string.data_null);
			}
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		// Shareholder reply: no arg1 check is made, so its rows are appended to infoLayout
		// whichever tab is showing.
		case 5174: 
			rData = (ResponseData) msg.obj;
			if (rData != null && rData.data != null) {
				items = (ArrayList) rData.data;
				if (items == null || items.isEmpty()) {
					ToastUtil.show(R.string.data_null);
				} else {
					addShareholderRows(items);
					// tradeDate is shared with the 5171 daily list, so this reply also moves the
					// cursor that the next 5171 request sends.
					tradeDate = ((ShareholderRow)items.get(items.size()-1)).updateTime;
				}
			}else{
				ToastUtil.show(R.string.data_null);   
			}
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		// Daily-list reply: the date adapter is created once with the paging listener, refilled
		// and set on the list each time, and the last item's date becomes tradeDate. An empty list
		// hides the bar without a toast.
		case 5171: 
			rData = (ResponseData) msg.obj;
			if (rData != null && rData.data != null) {
				items = (ArrayList) rData.data;
				if (items != null && items.size() > 0) {
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					if(dateAdapter == null){
						dateAdapter = new DateListAdapter(this);
						dateAdapter.setListener(listener);
					}
					dateAdapter.setItems(items);
					getListView().setAdapter(dateAdapter); 
					tradeDate = ((DailyItem)items.get(items.size()-1)).date;
				}
			}else{
				ToastUtil.show(R.string.data_null);   
			}
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	/**
	 * Each tab sets `type` first, because requests copy it into arg1 and replies compare against
	 * it. Panel tabs clear infoLayout and always send a fresh request, while list tabs reuse an
	 * existing adapter and send a request only when it is null.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) { 
		case R.id.textview04:
			type = 3;
			listView4.setVisibility(View.GONE);
			infoScrollView.setVisibility(View.VISIBLE); 
			infoLayout.removeAllViews();
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
			setTabStates(false, false, false, true, false, false);   
			requestByType(type);
			break;
		case R.id.textview01:
			type = 0;
			listView4.setVisibility(View.VISIBLE);
			infoScrollView.setVisibility(View.GONE);
			// Setting mainAdapter before the null check means that, while it is still null, the
			// list is emptied until the reply arrives.
			listView4.setAdapter(mainAdapter);
			setTabStates(true, false, false, false, false, false);
			if (mainAdapter == null) {
				findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE); 
				sendPageRequest(page, pageKey);
			} else{
				listView4.setAdapter(mainAdapter);
			}
			break; 
		case R.id.textview02:
			type = 1;
			listView4.setVisibility(View.VISIBLE);
			infoScrollView.setVisibility(View.GONE);
			setTabStates(false, true, false, false, false, false);
			// showList fills detailAdapter for every type other than 0 and 6; only type 1 reaches
			// it from this tab.
			if (detailAdapter == null) {
				findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
				sendPageRequest(page, pageKey); 
			} else
				listView4.setAdapter(detailAdapter); 
			break;
		case R.id.textview03:
			// Metal items use this tab for the type-7 panel labelled by holdingLabels; other items
			// get the company profile.
			if(menuItem.type.equals("metal")){
				type = 7;
				listView4.setVisibility(View.GONE);
				infoScrollView.setVisibility(View.VISIBLE);
				infoLayout.removeAllViews();
				findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
				setTabStates(false, false, true, false, false, false); 
				requestByType(type); 
			}else{
				type = 2;
				listView4.setVisibility(View.GONE);
				infoScrollView.setVisibility(View.VISIBLE);
				infoLayout.removeAllViews();
				findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
				setTabStates(false, false, true, false, false, false);   
				requestByType(type);
			}
			break; 
		case R.id.textview05:
			type = 4;
			listView4.setVisibility(View.GONE);
			infoScrollView.setVisibility(View.VISIBLE);
			infoLayout.removeAllViews();
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
			setTabStates(false, false, false, false, true, false);   
			requestByType(type);
			break;
		case R.id.textview06:
			type = 5;
			listView4.setVisibility(View.GONE);
			infoScrollView.setVisibility(View.VISIBLE);
			infoLayout.removeAllViews();
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
			setTabStates(false, false, false, false, false, true);   
			requestByType(type);
			break;
		case R.id.textviewm1:
			// Type 6 shares mainAdapter with type 0, so a list built for either is what the other
			// shows.
			type = 6;
			listView4.setVisibility(View.VISIBLE);
			infoScrollView.setVisibility(View.GONE);
			if (mainAdapter == null) {
				findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE); 
				requestNews();
			} else{
				listView4.setAdapter(mainAdapter);
			}
			setMetalTabs(true, false);   
			break;
		case R.id.textviewm2:
			// This type-7 tab shows the daily list, not the panel, and reuses dateAdapter once a
			// 5171 reply has filled it.
			type = 7;
			listView4.setVisibility(View.VISIBLE);
			infoScrollView.setVisibility(View.GONE);
			setMetalTabs(false, true);  
			if(dateAdapter == null){  
				findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE); 
				showUserGuide();
			}else{
				listView4.setAdapter(dateAdapter);
			}
			break;
		}
	}
	
	/**
	 * Paging hook handed to dateAdapter in the 5171 handler; the news adapters use this activity
	 * itself as their PageListener.
	 */
	private final  PageListener listener = new ParentPagingListener(this) ;

	/**
	 * Reads the tab type and menu item from the Intent, wires all eight tabs to onClick, picks the
	 * tab row from the item's type, and sends the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		initTitleBar();
		// The TYPE extra defaults to 0; for a non-metal item, a value other than 0 or 1 means the
		// first request below sends nothing.
		type = getIntent().getIntExtra("TYPE", 0);
		menuItem = (MenuItem2) getIntent().getSerializableExtra("menu");
		// listView4 and getListView() are the same list, so adapters set through either show up
		// here.
		listView4 = getListView();
		listView4.setOnItemClickListener(this); 
		tab01 = (CheckedTextView) findViewById(R.id.textview01);
		tab01.setOnClickListener(this); 
		tab02 = (CheckedTextView) findViewById(R.id.textview02);
		tab02.setOnClickListener(this);
		tab03 = (CheckedTextView) findViewById(R.id.textview03);
		tab03.setOnClickListener(this);
		tab04 = (CheckedTextView) findViewById(R.id.textview04);
		tab04.setOnClickListener(this); 
		tab05 = (CheckedTextView) findViewById(R.id.textview05);
		tab05.setOnClickListener(this); 
		tab06 = (CheckedTextView) findViewById(R.id.textview06);
		tab06.setOnClickListener(this); 
		
		tabMetal1 = (CheckedTextView) findViewById(R.id.textviewm1);
		tabMetal1.setOnClickListener(this); 
		tabMetal2 = (CheckedTextView) findViewById(R.id.textviewm2);
		tabMetal2.setOnClickListener(this);
		
		infoLayout = (LinearLayout) findViewById(R.id.act_stock_infro_layout);
		infoScrollView = (ScrollView) findViewById(R.id.act_stock_infro_scrollview);
		// Index items ("dapan") hide the stock tab row; metal items hide it and show the two metal
		// tabs instead.
		if(menuItem.type.equals("dapan")){
			findViewById(R.id.act_stock_item_check).setVisibility(View.GONE);
		}
		
		if(menuItem.type.equals("metal")){
			findViewById(R.id.act_stock_item_check).setVisibility(View.GONE);
			findViewById(R.id.act_stock_item_mcheck).setVisibility(View.VISIBLE);
			setMetalTabs(true, false);
		}
		// tab01 is checked whatever value TYPE held.
		tab01.setChecked(true);
		if(menuItem.type.equals("metal")){
			requestNews();
		}else
			sendPageRequest(this.page, this.pageKey);
	}

	/**
	 * Releases all three adapters and drops the list references after the base class has run its
	 * own teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pendingMessage != null) {
			pendingMessage.recycle();
			pendingMessage = null;
		}
		if (newsItems != null) {
			newsItems.clear();
			newsItems = null;
		}
		if (mainAdapter != null) {
			mainAdapter.release();
			mainAdapter = null;
		}
		if (detailAdapter != null) {
			detailAdapter.release();
			detailAdapter = null;
		}
		if(dateAdapter != null){
			dateAdapter.release();
			dateAdapter = null;
		}
	}

	/**
	 * Positions past the adapter's last item are ignored. Types 0 and 6 open the detail screen
	 * with extra item data, type 1 opens it with only the list, and type 7 opens the per-day
	 * screen.
	 */
	@Override
	public void onItemClick(AdapterView adapterView, View v, int position, long itemId) {
		if (type == 0 || type == 6) {
			if (position <= mainAdapter.getCount() - 1) {
				NewsItem item = (NewsItem) mainAdapter.getItem(position);
				if (item != null) {
					// Any exception while creating or starting the detail Intent is caught and
					// dropped, so such a click does nothing.
					try {
						Intent intent = IntentFactory.create(this,"com.wellato.android.yocai.detail");
						// The whole item list and the clicked index are passed, not only the
						// clicked item.
						intent.putExtra("detail", mainAdapter.getItems());
						intent.putExtra("index", position);
						intent.putExtra("TYPE",type); 
						intent.putExtra("from_stock",1);
						intent.putExtra("name",menuItem.name);
						intent.putExtra("fullCode",menuItem.code);
						// Strip the exchange prefix from the full code
						intent.putExtra("code",TextUtils.replace(menuItem.code,new String[]{"sz", "sh"},new String[]{"", ""}).toString());
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		} else if (type == 1) {
			if (position <= detailAdapter.getCount() - 1) {
				NewsItem item = (NewsItem) detailAdapter.getItem(position);
				if (item != null) {
					try {
						Intent intent = IntentFactory.create(this,"com.wellato.android.yocai.detail");
						intent.putExtra("detail", detailAdapter.getItems());
						intent.putExtra("index", position);
						intent.putExtra("TYPE",type); 
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		}else if(type == 7){
			// Opens the per-day screen with the chosen DailyItem and the item's display name.
			if (position <= dateAdapter.getCount() - 1) {
				DailyItem item = (DailyItem) dateAdapter.getItem(position); 
				Intent intent = new Intent(this, StockNewsEftAct.class);
				intent.putExtra("key", item);
				intent.putExtra("menu", menuItem.name);
				startActivity(intent); 
			}
		}
	}

	/**
	 * Redraws both news lists when the activity comes back to the front; dateAdapter is not
	 * refreshed here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mainAdapter != null) {
			mainAdapter.notifyDataSetChanged();
		}
		if (detailAdapter != null) {
			detailAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every failure shows the network-error toast and hides the bar; codes outside the listed set,
	 * such as 5109, 5173 and 5174, are also passed to the base class.
	 */
	@Override
	public void handleError(Message msg) {
		switch (msg.what) {
		case 5153: 
		case 5003:
		case 5022:
		case 5168:
		case 5169:
		case 5171:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			super.handleError(msg);
			break;
		}
	}  
}
