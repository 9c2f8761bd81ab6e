/*
 * Shows the result list of a stock-screening model and lets the user re-query it through trend,
 * period and item tabs. onCreate reads the StockModel from the intent and shows or hides tab
 * groups by model id. showUserGuide then sends a 5212 request built from the shared fields
 * stockId, rangeType, mainType, status, dateType, itemType and page. handleMessage receives the
 * replies, sorts them with StockComparator, may reverse them, and hands them to a fresh
 * SelectStockResultAdapter through showResults. Keyword and filter replies (5160, 5215) first
 * trigger a 5291 quote request, whose answer is converted to StockData before display. The remind
 * check box mirrors the trade notification setting, and when toggled it sends a 5306 update and
 * stays unclickable until the reply comes back.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.model.RemindTip;
import com.wellato.android.yocai.model.StockData;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.cj.ContentAct;
import com.wellato.android.yocai.cj.ReportContentAct;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.pushmsg.PushManager;
import com.wellato.android.yocai.pushmsg.model.PushSettings;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements PageListener so the adapter can ask for another page through loadPage, and handles
 * its own tab clicks and remind-box toggles.
 */
public class SelectStockResultAct extends AbsListHome implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PageListener {
	private ListView listView;
	StockModel stockModel;
	/**
	 * selectedPeriodTab remembers which of day, week or month is checked, so clicking the tab that
	 * is already selected sends no new request.
	 */
	private CheckedTextView dayTab, weekTab, monthTab, leftCTV, rightCTV, selectedPeriodTab, newTab,
			toAuthorTab, historyTab, assessTab, checkTab, instructionTab;
	/**
	 * selectedTrendTab is shared by the rise/drop pair and the left/right pair, so selecting a tab
	 * in one pair changes the comparison made for the other.
	 */
	CheckedTextView riseTab, minus, selectedTrendTab;
	private String stockId;
	/**
	 * rangeType is "0" for the rise tab and "1" for the drop tab; it is sent as rtype and also
	 * decides whether reverseIfNeeded flips the sorted list.
	 */
	private String rangeType;
	private String mainType;
	private String status;
	/**
	 * dateType is "0", "1" or "2" for the day, week and month tabs and is sent as dtype.
	 */
	private String dateType;
	private RequestSender requestSender;
	private SelectStockResultAdapter adapter;
	/**
	 * One-based page index sent with every 5212 request; loadPage changes it and onDestroy resets
	 * it to 1.
	 */
	int page = 1;
	/**
	 * Sent as the item parameter: 0 by default, 1 for the left tab and 2 for the right tab; models
	 * 102 and 103 start at 1.
	 */
	private int itemType = 0;
	private CheckBox remindCheckBox;
	private boolean isFirst = true;

	@Override
	public void loadPage(int index) {
		// Stores the requested page and re-sends the same query, so the reply replaces the list
		// through showResults.
		this.page = index;
		this.showUserGuide();

	}

	@Override
	public void handleMessage(Message msg) {
		ResponseData response;
		// Every branch expects msg.obj to be a ResponseData and treats the reply as usable only
		// when code is "200" and data is non-null.
		switch (msg.what) {
		case 5160:
		case 5215:

			response = (ResponseData) msg.obj;
			if ((response != null) && TextUtils.equals(response.code, "200") && (response.data != null)) {
				ArrayList<StockData> stocks = (ArrayList<StockData>) response.data;
				if (stocks.size() > 0) {
					// Request realtime quotes for all returned stock codes
					StringBuilder builder = new StringBuilder();
					builder.append("menu_code in (");

					// Joins every returned code into one SQL-like clause, with a separator after
					// each code except the last; for codes A and B the result is menu_code in
					// ('A', 'B').
					for (int index = 0, size = stocks.size(); index < size; index++) {
						StockData stock = stocks.get(index);

						if (index == size - 1) {
							builder.append(String.format("'%s'", stock.code));
						}
						else {
							builder.append(String.format("'%s', ", stock.code));
						}
					}
					builder.append(")");

					String like = builder.toString();

					// The quote request carries fixed time-window and limit values and uses the
					// data manager when one exists, falling back to the singleton sender
					// otherwise.
					Message realtimeMsg = Message.obtain(null, 5291, null);
					RequestParams.put("stime", "0", realtimeMsg);
					RequestParams.put("etime", "30001212 12:12:12", realtimeMsg);
					RequestParams.put("limit", "1", realtimeMsg);
					RequestParams.put("like", like, realtimeMsg);
					if (this.getDataManager() == null)
						RequestSender.getInstance((MessageListener) this).send(realtimeMsg);
					else
						this.getDataManager().send(realtimeMsg);
					builder.delete(0, builder.length());
				}
				else {
					// An empty list or a failed reply still installs an empty adapter, so results
					// from an earlier query do not stay on screen.
					ToastUtil.show(R.string.data_null);
					this.findViewById(R.id.select_stock_result_progressbar).setVisibility(View.GONE);
					this.showResults(new ArrayList<StockData>());
				}
			}
			else {
				ToastUtil.show(R.string.network_error);
				this.findViewById(R.id.select_stock_result_progressbar).setVisibility(View.GONE);
				this.showResults(new ArrayList<StockData>());
			}
			break;
		case 5212:
			// Releases the old adapter before any outcome, because showResults will replace it in
			// every path below.
			if (adapter != null) {
				adapter.release();
			}
			response = (ResponseData) msg.obj;
			if ((response != null) && TextUtils.equals(response.code, "200") && (response.data != null)) {
				ArrayList<StockData> results = (ArrayList<StockData>) response.data;
				if (results.size() > 0) {
					// Sorting happens in place, and the list is reversed afterwards only while
					// rangeType is "0".
					showResults(this.reverseIfNeeded(sortList(results)));
				}
				else {
					ToastUtil.show(R.string.data_null);
					this.findViewById(R.id.select_stock_result_progressbar).setVisibility(View.GONE);
					this.showResults(new ArrayList<StockData>());
				}
			}
			else {
				ToastUtil.show(R.string.network_error);
				this.findViewById(R.id.select_stock_result_progressbar).setVisibility(View.GONE);
				this.showResults(new ArrayList<StockData>());
			}
			break;
		case 5291:
			response = (ResponseData) msg.obj;
			if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
				ArrayList<StockQuote> data = (ArrayList<StockQuote>) response.data;
				if (data.size() > 0) {
					// Quotes are first turned into StockData so the same comparator and adapter
					// can handle them as well as direct 5212 results.
					showResults(this.reverseIfNeeded(sortList(convertToStockItems(data))));
				}
				else {
					ToastUtil.show(R.string.realtime_data_null);
					this.findViewById(R.id.act_myattention_list_progressbar).setVisibility(View.GONE);
				}
			}
			else {
				ToastUtil.show(R.string.network_error);
				this.findViewById(R.id.act_myattention_list_progressbar).setVisibility(View.GONE);
			}
			break;
		case 5313:
			response = (ResponseData) msg.obj;
			if (response == null || !TextUtils.equals("200", response.code) || response.data == null) {
				break;
			}
			// Only the first tip is used, and it opens RiskRemindTipAct only when its status is 1.
			ArrayList<RemindTip> tip = (ArrayList<RemindTip>) response.data;
			if (tip.size() > 0) {
				RemindTip remindTip = tip.get(0);
				if (remindTip.status == 1) {
					// With TYPE unset or false the tip is shown every time; with TYPE true it is
					// shown only when no id is stored under "data" or the stored id differs from
					// this tip's id.
					SharedPreferences sp = getSharedPreferences("remind", Context.MODE_PRIVATE);
					boolean type = sp.getBoolean("TYPE", false);
					if (!type) {
						Intent intent = new Intent(this, RiskRemindTipAct.class);
						intent.putExtra("data", remindTip);
						startActivity(intent);
					}
					else {
						// Show the tip again unless this one was already seen
						String _id = sp.getString("data", null);
						if (_id == null || !TextUtils.equals(_id, remindTip.id)) {
							Intent intent = new Intent(this, RiskRemindTipAct.class);
							intent.putExtra("data", remindTip);
							startActivity(intent);
						}
					}
				}
			}
			break;
		case 5305:
			response = (ResponseData) msg.obj;
			if (response == null || !TextUtils.equals(response.code, "200") || response.data == null) {
				// If the settings reply fails, the device subscribes again and the box stays
				// unclickable.
				PushManager.subscribe(this, this.requestSender);
				return;
			}
			PushSettings settings = (PushSettings) response.data;
			// Each switch is stored as true only when the server value is exactly 1; any other
			// value counts as off.
			SharedPreferences.Editor editor = getSharedPreferences("com.wellato.android.yocai_preferences", Context.MODE_PRIVATE).edit();
			editor.putBoolean("smart_report_notification_switch", settings.smartReport == 1);
			editor.putBoolean("quick_report_notify", settings.quickReport == 1);
			editor.putBoolean("announcement_notification_switch", settings.notice == 1);
			editor.putBoolean("trade_notification_switch", settings.trade == 1);
			editor.commit();
			// The listener is detached while the box is synced, so setChecked does not fire
			// onCheckedChanged and send the setting straight back as a 5306 update.
			remindCheckBox.setOnCheckedChangeListener(null);
			remindCheckBox.setChecked(settings.trade == 1);
			remindCheckBox.setOnCheckedChangeListener(this);
			remindCheckBox.setClickable(true);
			break;
		case 5306:
			// Any 5306 reply re-enables the box, whatever its result code, because
			// onCheckedChanged disabled it while the request was pending.
			remindCheckBox.setClickable(true);
			break;
		}
	}

	@Override
	protected final void setupContent(FrameLayout contentFrame) {
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.act_select_stock_result, null);
		// Inflates the result layout into the base class's content frame with full-screen layout
		// params.
		contentFrame.addView(contentView, fullScreenParams);

	}

	@Override
	protected final void onListItemClick(final ListView l, final View v, final int position) {
		// Opens the analysis screen with the clicked StockData and the id of the current model.
		StockData stock = (StockData) l.getAdapter().getItem(position);
		Intent intent = new Intent(this, SelectStockAnalysisAct.class);
		intent.putExtra("data", stock);
		intent.putExtra("mid", this.stockModel.id);
		startActivity(intent);
	}

	public final void openStockContent(StockData data) {
		// Wraps the stock in a MenuItem2 with mode "1" and type "gegu", then opens ContentAct as
		// stock content.
		MenuItem2 item = new MenuItem2();
		item.name = data.name;
		item.code = data.code;
		item.mode = "1";
		item.type = "gegu";
		Intent intent = new Intent(this, ContentAct.class);
		intent.putExtra("TYPE", ContentType.stock);
		intent.putExtra("data", item);
		startActivity(intent);
	}

	// Reverses the sorted list while the rise tab is selected
	private ArrayList reverseIfNeeded(ArrayList list) {
		if ("0".equals(this.rangeType)) {
			// Builds a new reversed list rather than changing the input; for any other rangeType
			// the same instance is returned. For example, [A, B, C] becomes [C, B, A].
			ArrayList reversed = new ArrayList();
			for (int i = list.size() - 1; i >= 0; i--) {
				reversed.add(list.get(i));
			}
			return reversed;
		}
		return list;
	}

	/**
	 * A single static comparator is shared by all sorting here; the order it defines lives in
	 * StockComparator.
	 */
	public static final Comparator sortComparator = new StockComparator();

	private static ArrayList sortList(ArrayList data) {
		// Sorts the caller's list in place and returns that same instance.
		Collections.sort(data, sortComparator);
		return data;
	}

	private static ArrayList convertToStockItems(ArrayList data) {
		// Only code, name and changeRate (stored as rate) carry over; every other StockData field
		// keeps its default value.
		ArrayList items = new ArrayList();
		for (Object item : data) {
			StockQuote stockItem = (StockQuote) item;
			StockData data2 = new StockData();
			data2.code = stockItem.code;
			data2.name = stockItem.name;
			data2.rate = stockItem.changeRate;
			items.add(data2);
		}
		return items;

	}

	private void showResults(ArrayList data) {
		// Both branches install a new adapter with this activity as page listener; the only
		// difference is that an existing adapter is released first.
		this.findViewById(R.id.select_stock_result_progressbar).setVisibility(View.GONE);
		if (adapter != null) {
			adapter.release();
			adapter = new SelectStockResultAdapter(this, data, listView);
			adapter.setPageListener(this);
			listView.setAdapter(adapter);
		}
		else {
			adapter = new SelectStockResultAdapter(this, data, listView);
			adapter.setPageListener(this);
			listView.setAdapter(adapter);
		}
	}

	// Requests results for the keyword and date passed in the intent
	static void searchByKeyword(SelectStockResultAct act) {
		String like = act.getIntent().getStringExtra("key");
		String date = act.getIntent().getStringExtra("date");
		int type = act.getIntent().getIntExtra("TYPE", 0);
		Message msg = Message.obtain(null, 5160);
		RequestParams.put("like", like, msg);
		RequestParams.put("limit", "10000", msg);
		RequestParams.put("page", act.page, msg);
		RequestParams.put("sdate", date, msg);
		RequestParams.put("dtype", type, msg);
		// The ordering depends on the keyword: keywords containing s10097 or s10098 are ordered by
		// wrange descending, and all others by code descending. The "key" extra must be non-null
		// because contains is called on it.
		if (!like.contains("s10097") && !like.contains("s10098")) {
			RequestParams.put("sorder", "order by code desc", msg);
		}
		else {
			RequestParams.put("sorder", "order by wrange desc", msg);
		}
		RequestParams.setCacheable(msg, false);
		RequestParams.prepare(msg);
		// Unlike handleMessage, this call has no fallback sender, so the data manager must exist.
		act.getDataManager().send(msg);
	}

	public final void showUserGuide() {
		// The progress bar appears only for the first page, so paging does not cover the visible
		// list.
		if (1 == this.page) {
			this.findViewById(R.id.select_stock_result_progressbar).setVisibility(View.VISIBLE);
		}
		// The sender is stored in the field so that onCheckedChanged and the 5305 resubscribe can
		// reuse it.
		requestSender = RequestSender.getInstance((MessageListener) this);
		Message msg = Message.obtain(null, 5212, null);
		RequestParams.put("mid", stockId, msg);
		RequestParams.put("rtype", rangeType, msg);
		RequestParams.put("mtype", mainType, msg);
		RequestParams.put("status", status, msg);
		RequestParams.put("dtype", dateType, msg);
		RequestParams.put("limit", "10000", msg);
		RequestParams.put("page", String.valueOf(this.page), msg);
		RequestParams.put("item", this.itemType, msg);
		RequestParams.setCacheable(msg, false);
		RequestParams.prepare(msg);
		requestSender.send(msg);
	}

	private static void setExclusiveChecked(Checkable shouldCheck, Checkable... uncheck) {
		// Unchecks the listed views first and then checks shouldCheck, so shouldCheck ends up
		// checked even if it also appears in the uncheck list; null arguments are skipped.
		if (uncheck != null) {
			for (Checkable cv : uncheck) {
				cv.setChecked(false);
			}
		}
		if (shouldCheck != null) {
			shouldCheck.setChecked(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies to request 65537 from the filter button are handled, so data must
		// be non-null there.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Message msg = null;
			switch (requestCode) {
			case 65537:
				findViewById(R.id.select_stock_result_progressbar).setVisibility(View.VISIBLE);
				// The filter query always starts at page 1 and reuses the current rangeType,
				// status and dateType; its reply goes through the same quote path as the keyword
				// search.
				msg = Message.obtain(null, 5215);
				RequestParams.put("irr", data.getStringExtra("irr"), msg);
				RequestParams.put("irp", data.getStringExtra("irp"), msg);
				RequestParams.put("mpp", data.getStringExtra("mpp"), msg);
				RequestParams.put("msp", data.getStringExtra("msp"), msg);
				RequestParams.put("like", data.getStringExtra("like"), msg);
				RequestParams.put("mid", "" + stockModel.id, msg);
				RequestParams.put("rtype", rangeType, msg);
				RequestParams.put("status", status, msg);
				RequestParams.put("dtype", dateType, msg);
				RequestParams.put("limit", "10000", msg);
				RequestParams.put("page", "1", msg);
				RequestParams.put("mtype", "" + stockModel.type, msg);
				this.getDataManager().send(msg);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Sends the full notification settings: trade_on follows this box, the report, smart
		// report and notice flags come from the default preferences, and the other alert fields
		// are fixed values.
		int is_turn = isChecked == true ? 1 : 0;
		Message msg = Message.obtain(null, 5306);
		SharedPreferences defSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int report_on = defSharedPrefs.getBoolean("quick_report_notify", false) ? 1 : 0;
		int smart_report_on = defSharedPrefs.getBoolean("smart_report_notification_switch", false) ? 1 : 0;
		int notice_on = defSharedPrefs.getBoolean("announcement_notification_switch", false) ? 1 : 0;
		UserInfo userInfo = UserManager.getInstance((Context) this).getCurrentUser();
		// With no logged-in user, the device id takes the place of the user id as the key.
		if (userInfo == null) {
			RequestParams.put("key", DeviceInfo.getDeviceId(getApplicationContext()), msg);
		}
		else {
			RequestParams.put("key", userInfo.userId, msg);
		}
		RequestParams.put("os", "android", msg);
		RequestParams.put("is_turn", 1, msg);
		RequestParams.put("is_sound", 0, msg);
		RequestParams.put("is_vibrate", 0, msg);
		RequestParams.put("is_led", 0, msg);
		RequestParams.put("sound", "", msg);
		RequestParams.put("price_on", 0, msg);
		RequestParams.put("report_on", report_on, msg);
		RequestParams.put("ploy_on", 0, msg);
		RequestParams.put("smart_report_on", smart_report_on, msg);
		RequestParams.put("trade_on", is_turn, msg);
		RequestParams.put("notice_on", notice_on, msg);
		RequestParams.prepare(msg);
		RequestParams.setCacheable(msg, false);
		// showUserGuide may not have run yet, so the sender is created here on demand.
		if (requestSender == null) {
			requestSender = RequestSender.getInstance((MessageListener) this);
		}
		requestSender.send(msg);
		// The box stays unclickable until the 5306 reply arrives in handleMessage, which blocks
		// overlapping updates.
		remindCheckBox.setClickable(false);

	}

	@Override
	public void onClick(View v) {
		// Most tabs ignore a click on the tab that is already selected; otherwise they move the
		// check, release the adapter, change one query field and request again.
		switch (v.getId()) {
		case R.id.select_stock_result_rise:
			if (this.selectedTrendTab != riseTab) {
				setExclusiveChecked(riseTab, minus);
				selectedTrendTab = riseTab;
				if (adapter != null) {
					adapter.release();
				}
				rangeType = "0";
				showUserGuide();
			}
			break;
		case R.id.select_stock_result_drop:
			if (this.selectedTrendTab != minus) {
				setExclusiveChecked(minus, riseTab);
				selectedTrendTab = minus;
				if (adapter != null) {
					adapter.release();
				}
				riseTab.setSelected(false);
				// Also clears the rise tab's selected state, which is separate from its checked
				// state.
				rangeType = "1";
				showUserGuide();
			}
			break;
		case R.id.select_stock_result_day:
			if (this.selectedPeriodTab != dayTab) {
				setExclusiveChecked(dayTab, weekTab, monthTab);
				selectedPeriodTab = dayTab;
				if (adapter != null) {
					adapter.release();
				}
				dateType = "0";
				showUserGuide();
			}
			break;
		case R.id.select_stock_result_week:
			if (this.selectedPeriodTab != weekTab) {
				setExclusiveChecked(weekTab, dayTab, monthTab);
				selectedPeriodTab = weekTab;
				if (adapter != null) {
					adapter.release();
				}
				dateType = "1";
				showUserGuide();
			}
			break;
		case R.id.select_stock_result_month:
			if (this.selectedPeriodTab != monthTab) {
				setExclusiveChecked(monthTab, dayTab, weekTab);
				selectedPeriodTab = monthTab;
				if (adapter != null) {
					adapter.release();
				}
				dateType = "2";
				showUserGuide();
			}
			break;
		case R.id.select_stock_result_left:
			if (this.selectedTrendTab != leftCTV) {
				setExclusiveChecked(leftCTV, rightCTV);
				selectedTrendTab = leftCTV;
				if (adapter != null) {
					adapter.release();
				}
				// Left and right change only itemType and otherwise keep the current rise/drop and
				// period choices.
				this.itemType = 1;
				showUserGuide();
			}
			break;
		case R.id.select_stock_result_right:
			if (this.selectedTrendTab != rightCTV) {
				setExclusiveChecked(rightCTV, leftCTV);
				selectedTrendTab = rightCTV;
				if (adapter != null) {
					adapter.release();
				}
				this.itemType = 2;
				showUserGuide();
			}
			break;
		case R.id.select_stock_result_new:
			// The new tab has no already-selected check, so each click releases the adapter and
			// requests again.
			setExclusiveChecked(newTab, historyTab, toAuthorTab);
			if (adapter != null) {
				adapter.release();
			}
			showUserGuide();
			break;
		case R.id.select_stock_result_history:
			setExclusiveChecked(historyTab, newTab, toAuthorTab);
			// History and the author tab do not query here; they open other screens with the whole
			// StockModel.
			Intent intent4 = new Intent(SelectStockResultAct.this, TestReportAct.class);
			intent4.putExtra("stockModelHistiryRecord", stockModel);
			startActivity(intent4);
			break;
		case R.id.select_stock_result_toauthor:
			setExclusiveChecked(toAuthorTab, newTab, historyTab);

			Intent intent3 = new Intent(SelectStockResultAct.this, CommunicateToAuthorAct.class);
			intent3.putExtra("stockModelSelectResult", stockModel);
			startActivity(intent3);
			break;
		case R.id.tab_title_bar_btn:
			Intent intent31 = new Intent(SelectStockResultAct.this, StockFilterAct.class);
			// Passes the current rangeType to the filter screen; its result comes back in
			// onActivityResult under 65537.
			intent31.putExtra("TYPE", this.rangeType);
			startActivityForResult(intent31, 65537);
			break;
		case R.id.select_stock_help1:
		case R.id.select_stock_help2:
		case R.id.select_stock_help3:
			Intent intent32 = new Intent(SelectStockResultAct.this, ReportContentAct.class);
			// The help buttons pass the model id as the "url" extra.
			intent32.putExtra("url", stockModel.id);
			startActivity(intent32);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleBar();
		setMenuVisible(false);
		// The intent must carry a StockModel under "stockModelSelectResult", because many lines
		// below dereference it.
		stockModel = (StockModel) this.getIntent().getSerializableExtra("stockModelSelectResult");
		handler.sendEmptyMessage(1048592);
		stockId = String.valueOf(stockModel.id);
		// All query fields start at "0", which is the rise and day choice, matching the tabs
		// checked below.
		mainType = "0";
		status = String.valueOf("0");
		rangeType = "0";
		dateType = "0";

		selectedPeriodTab = dayTab;

		riseTab = (CheckedTextView) findViewById(R.id.select_stock_result_rise);
		riseTab.setOnClickListener(this);
		// The starting checked tabs are rise, day, left and new; the fields that track the
		// selected tabs are not set to these views here.
		riseTab.setChecked(true);

		dayTab = (CheckedTextView) findViewById(R.id.select_stock_result_day);
		dayTab.setOnClickListener(this);
		dayTab.setChecked(true);

		leftCTV = (CheckedTextView) findViewById(R.id.select_stock_result_left);
		leftCTV.setOnClickListener(this);
		leftCTV.setChecked(true);

		rightCTV = (CheckedTextView) findViewById(R.id.select_stock_result_right);
		rightCTV.setOnClickListener(this);

		newTab = (CheckedTextView) findViewById(R.id.select_stock_result_new);
		newTab.setOnClickListener(this);
		newTab.setChecked(true);

		minus = (CheckedTextView) findViewById(R.id.select_stock_result_drop);
		minus.setOnClickListener(this);

		weekTab = (CheckedTextView) findViewById(R.id.select_stock_result_week);
		weekTab.setOnClickListener(this);

		monthTab = (CheckedTextView) findViewById(R.id.select_stock_result_month);
		monthTab.setOnClickListener(this);

		historyTab = (CheckedTextView) findViewById(R.id.select_stock_result_history);
		historyTab.setOnClickListener(this);

		toAuthorTab = (CheckedTextView) findViewById(R.id.select_stock_result_toauthor);
		toAuthorTab.setOnClickListener(this);

		assessTab = (CheckedTextView) findViewById(R.id.select_stock_result_assess);
		assessTab.setOnClickListener(this);

		checkTab = (CheckedTextView) findViewById(R.id.select_stock_result_check);
		checkTab.setOnClickListener(this);

		instructionTab = (CheckedTextView) findViewById(R.id.select_stock_result_instruction);
		instructionTab.setOnClickListener(this);

		// The remind box stays unclickable until the push settings reply sets its state.
		remindCheckBox = (CheckBox) findViewById(R.id.tab_title_bar_remind);
		remindCheckBox.setOnCheckedChangeListener(this);
		remindCheckBox.setClickable(false);

		findViewById(R.id.select_stock_help1).setOnClickListener(this);
		findViewById(R.id.select_stock_help2).setOnClickListener(this);
		findViewById(R.id.select_stock_help3).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.select_stock_result_list);

		TextView titleTV = (TextView) findViewById(R.id.tab_title_bar_title);
		// The title is the model title followed by the fixed suffix "结果".
		titleTV.setText(stockModel.title + "结果");

		// Model ids choose the layout: 102 and 104 hide most tab groups, 101 shows the filter
		// button, 109 shows the remind box and the bottom bar, and 103 and 102 show the middle
		// pair with new labels and itemType 1.
		if (Integer.valueOf(102) == stockModel.id || Integer.valueOf(104) == stockModel.id) {
			findViewById(R.id.select_stock_result_drop).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_rise).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_week).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_month).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_history).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_toauthor).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_new).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_day).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_date).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_above).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_bottom).setVisibility(View.GONE);
		}

		if (Integer.valueOf(101) == stockModel.id) {
			findViewById(R.id.tab_title_bar_btn).setVisibility(View.VISIBLE);
		}
		if (Integer.valueOf(109) == stockModel.id) {
			findViewById(R.id.tab_title_bar_remind).setVisibility(View.VISIBLE);
			findViewById(R.id.select_stock_result_drop).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_rise).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_above).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_bottom).setVisibility(View.VISIBLE);
		}
		if (Integer.valueOf(103) == stockModel.id) {
			findViewById(R.id.select_stock_result_week).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_month).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_day).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_date).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_above).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_middle).setVisibility(View.VISIBLE);
			leftCTV.setText("热点题材");
			rightCTV.setText("当季题材");
			itemType = 1;
		}
		if (Integer.valueOf(102) == stockModel.id) {
			findViewById(R.id.select_stock_result_week).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_month).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_day).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_date).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_above).setVisibility(View.GONE);
			findViewById(R.id.select_stock_result_middle).setVisibility(View.VISIBLE);
			leftCTV.setText("涨停潜力股");
			rightCTV.setText("强势吞没续涨股");
			itemType = 1;
		}
		findViewById(R.id.tab_title_bar_btn).setOnClickListener(this);
		findViewById(R.id.tab_title_bar_remind).setOnClickListener(this);

		handler.sendEmptyMessage(1048593);
		int mid = Integer.valueOf(stockModel.id);
		// The risk reminder tip is requested for every model except 109 and 104.
		if (stockModel.id != 109 && stockModel.id != 104) {
			// Ask for the current risk reminder tip
			Message remindMsg = Message.obtain(null, 5313);
			RequestParams.put("limit", "1", remindMsg);
			RequestParams.put("page", "1", remindMsg);
			this.getDataManager().send(remindMsg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the push settings each time the screen resumes.
		PushManager.requestSettings(this, this.getDataManager());
	}

	/**
	 * The handler holds this activity and receives the two messages sent during onCreate.
	 */
	private Handler handler = new SelectStockResultHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets paging and releases the adapter when the activity is destroyed.
		this.page = 1;
		if (this.adapter != null) {
			this.adapter.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key.
		if (keyCode == 4) {
			// Without a running home page, restart the app from its start screen
			if (HomePage.getInstance() == null) {
				Intent intent = new Intent(getApplicationContext(), StartAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		// The default key handling still runs in every case, including after StartAct is launched.
		return super.onKeyDown(keyCode, event);
	}
}
