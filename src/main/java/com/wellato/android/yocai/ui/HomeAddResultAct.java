/*
 * Lists items fetched for the search type given in the intent and lets the user add them to the
 * home list. onCreate reads the search_type, TYPE, key and menu extras and sends the first
 * request: a paged fcode query (5162) for gp, a menu-name query (5309) for kt, and for TYPE 10 or
 * 11 a 5101 request. The search button sends a keyword query (5102). Replies come back through
 * handleMessage and handleError, keyed by the message's what value. List replies go through
 * showResults into a CalendarResultAdapter that takes this activity as its listener, and loadPage
 * picks the next request from the same search type. lastSortOrder is shared state: it is read from
 * the last item of each list reply and sent with later requests.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.calendar.ui.CalendarResultAdapter;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 搜索并添加首页条目的Activity
 */

public final class HomeAddResultAct extends AbsListHome implements View.OnClickListener, MessageListener, PageListener {
	
	// 数据类型
	private SearchType searchType;
	
	/**
	 * Set to the activity itself in onCreate.
	 */
	private Context context;
	
	// 请求失败时使用的列表Adapter
	private static EmptyAdapter emptyAdapter;
	// 搜索结果列表
	private CalendarResultAdapter resultAdapter;
	
	// 输入法控制
	private InputMethodManager inputMethodManager;
	
	/**
	 * Only ever reset to null when a new keyword search starts.
	 */
	private ListState listState;
	
	private TextView titleView;
	
	private Spinner newsSpinner;
	
	private AutoCompleteTextView searchText;
	private Button searchButton;
	
	// 搜索关键字
	private String keyword;
	/**
	 * Example: if a reply's last item has sortOrder 40, the next keyword search sends sorder 40
	 * and the next menu query sends limit 40. A new search from the button resets it to 0.
	 */
	private int lastSortOrder = 0;
	/**
	 * From the TYPE extra, defaulting to 8. The values 10 and 11 trigger the 5101 request in
	 * onCreate, and this value is sent as "type" with every add request.
	 */
	private int type;
	
	private String defaultCode = "stock";

	/**
	 * onCreate only requests this first page; later pages are requested through loadPage.
	 */
	private int currentPage = 1;
	
	private MenuItem2 menuItem;
	/**
	 * From the "key" extra, defaulting to 0, and passed to the result adapter's constructor.
	 */
	private int key;
	
	
	@Override
	protected void setupContent(FrameLayout frame) {
		setContentView(R.layout.act_homeadd_result); 
	}

	@Override
	public void loadPage(int page) {
		// Compares enum names, so searchType must not be null here. gp pages by fcode, kt pages by
		// menu name, and any other type repeats the keyword search with the current lastSortOrder.
		if(searchType.name().equals(SearchType.gp.name())) {
			requestPage(page);
		}else if(searchType.name().equals(SearchType.kt.name())) {
			requestMenuPage(page);
		}else {
			showUserGuide();
		}
	}

	boolean destroyed = false;
	private Handler handler13 = new HomeAddResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setTitleBarVisible(false);
		
		// 获取界面传递的参数
		searchType = (SearchType) getIntent().getSerializableExtra("search_type");
		type = getIntent().getIntExtra("TYPE", 8);
		key = getIntent().getIntExtra("key", 0);
		menuItem = (MenuItem2) getIntent().getSerializableExtra("menu");
		// 获取UI
		searchText = (AutoCompleteTextView) findViewById(R.id.search_bar_text);
		searchText.setHint(getResources().getString(R.string.key_add_stock));
		findViewById(R.id.search_bar_enter).setVisibility(View.VISIBLE);
		newsSpinner = (Spinner) findViewById(R.id.search_news_spinner);
		searchButton = (Button) findViewById(R.id.search_bar_enter);
		searchButton.setOnClickListener(this);
		searchButton.setText("搜索");
		titleView = (TextView) findViewById(R.id.act_homeadd_title);
		findViewById(R.id.search_bar_text_clean).setOnClickListener(this);
		findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
		
		// 根据类型获取数据
		if(searchType.name().equals(SearchType.gp.name())) {
			findViewById(R.id.act_pack_search).setVisibility(View.GONE);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.VISIBLE);
			titleView.setText(menuItem.name);
			requestPage(currentPage);
			
		}else if(searchType.name().equals(SearchType.kt.name())) {
			findViewById(R.id.act_pack_search).setVisibility(View.GONE);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.VISIBLE);
			titleView.setText(menuItem.name);
			requestMenuPage(currentPage);

	        // Only the kt path sets an item click listener.
	        getListView().setOnItemClickListener(new HomeAddResultItemClickListener(this));
			
		}
		
		// This check is separate from the search-type branches, so it can send a second request.
		// Example: TYPE 11 sends fcode "metal" with sorder 0, and its title is then replaced by
		// home_add_weibo. TYPE 10 sends fcode "dapan".
		if (type == 11 || type == 10) {
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.VISIBLE);
			String flag = type == 11 ? "metal" : "dapan";
			Message message = Message.obtain(null, 5101, null);
			RequestParams.put("fcode", flag, message);
			RequestParams.put("sorder", 0, message);
			getDataManager().send(message);
			findViewById(R.id.act_pack_search).setVisibility(View.GONE);
		}
		
		if (type == 11) {
			titleView.setText(R.string.home_add_weibo);
		}
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
	}

	/*
  	 * 数据刷新
  	 */
	@Override
	public void handleMessage(Message m) {
		switch (m.what) { 
			case 5101:
			case 5162:			
			case 5309:
					// An empty page leaves earlier results as they were and only hides the
					// progress bar.
					ResponseData data = (ResponseData)m.obj;
					ArrayList items = (ArrayList) data.data;
					if(items.size() > 0) {
						// The last item's sortOrder becomes the cursor for the next request before
						// the list is shown.
						lastSortOrder = ((MenuItem2)items.get(items.size() - 1)).sortOrder;
						showResults(items);
					} else {
						findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
					}
				break;
				
			case 2023:
				ToastUtil.show(R.string.add_success);
				break;
				
			// Keyword search hides the progress bar on both paths. An empty or missing result only
			// shows a toast.
			case 5102:
				ArrayList data2 = (ArrayList) ((ResponseData)m.obj).data; 	
						if(data2 != null && data2.size() > 0) {
							lastSortOrder = ((MenuItem2)data2.get(data2.size() - 1)).sortOrder;
							showResults(data2);
							findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
						}else {
							findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
							ToastUtil.show(R.string.data_null);
						}
						
				break;
				
			// The reply to sendStockOption's 5274 request is consumed without any UI change.
			case 5274:
				break;
					
			default:
				// Codes not handled here go to the superclass.
				super.handleMessage(m);
				return;
		}
		
	}
	
	/*
	 *  失败处理
	 */
	@Override
	public void handleError(Message message) {
		switch(message.what) {
		
			case 2023:
				ToastUtil.show(R.string.add_to_home_failed2);
				break;
			// 5101 falls through, so all four list requests share the same failure handling.
			case 5101:
			case 5162:
				
			case 5102:
			case 5309:	
				ToastUtil.show(R.string.network_error);
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				getListView().setAdapter(emptyAdapter);
				break;
				
			default:
				super.handleError(message);
				break;
		}
	}
	
	/*
	 *  显示查询结果
	 */
	private void showResults(ArrayList results) {
		// The adapter is built once and then reused, and setItems replaces its items on each
		// reply. After the search button nulls resultAdapter, the next reply builds a fresh
		// adapter.
		findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
		if(resultAdapter == null) {
			resultAdapter = new CalendarResultAdapter(this, key);
			resultAdapter.setListener(this);
			getListView().setAdapter(resultAdapter);
		}
		resultAdapter.setItems(results);
	}
	
	/*
	 *  按关键字搜索
	 */
	void showUserGuide() {
		// Sends the keyword query with the fixed fcode "stock", the current keyword and
		// lastSortOrder as sorder, and marks it not cacheable.
		Message message = Message.obtain(null, 5102);
		RequestParams.put("fcode", "stock", message);
		RequestParams.put("key", keyword, message);
		RequestParams.put("sorder", lastSortOrder, message);
		RequestParams.setCacheable(message, false);
		RequestParams.setCacheable(message, false);
		dataManager.send(message);
	}
	
	/*
	 *  条目查询
	 */
	private void requestPage(int page) {
		// Pages by the menu item's fcode. The reply is handled under 5162.
		Message message = Message.obtain(null, 5162);
		RequestParams.put("fcode", menuItem.fcode, message);
		RequestParams.put("page", page, message);
		dataManager.send(message);
	}
	
	// 按菜单名分页查询，已登录时附带账户
	private void requestMenuPage(int page) {
		// The current user is looked up on every call, and the account is only attached when
		// someone is logged in.
		UserInfo userInfo = UserManager.getInstance((Context) this).getCurrentUser();
		Message message = Message.obtain(null, 5309);
		RequestParams.put("pname", menuItem.name, message);
		RequestParams.put("limit", lastSortOrder, message);
		RequestParams.put("page", page, message);
		if(userInfo != null) {
			RequestParams.put("account", userInfo.account, message);
		}
		
		dataManager.send(message);
	
	}

	/*
	 *  点击事件
	 */
	@Override
	public void onClick(View v) {	
		switch(v.getId()) {
		
			case R.id.search_bar_enter:
				// Clearing both fields makes showResults build a new adapter for this search.
				listState = null;
				resultAdapter = null;
				keyword = searchText.getText().toString();
				// A keyword that is blank after trimming sends nothing and shows a toast instead.
				if (!("").equals(keyword.trim())) {
					findViewById(R.id.act_item_list_progressbar).setVisibility(View.VISIBLE);
					lastSortOrder = 0;
					showUserGuide();
				}else {
					Toast.makeText(getApplicationContext(), R.string.cunstom_key_title, Toast.LENGTH_LONG).show();
				}
				// The keyboard is hidden on both paths. This uses the currently focused view's
				// window token.
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				break;
				
			case R.id.search_bar_text_clean:
				searchText.setText(null);
				break;
				
			case R.id.feedback_send:
				// Switching to gp makes later loadPage calls go through requestPage.
				searchType = SearchType.gp;
				break;	
				
		}
	}
	
	/**
	 * Built once per activity instance and handed this activity.
	 */
	private final PageListener listener = new HomeAddResultPageListener(this);

	/*
	 * 添加自选
	 */
	public void addToHome(MenuItem2 item, int type) {
		// A code HomeManager already holds is re-added locally only when its status is 2; any
		// other status shows the already-exists toast. Codes it does not hold go to the server
		// through myAddToHome.
		if(HomeManager.getInstance().contains(item.code)) {
			int render = HomeManager.getInstance().getStatus(item.code);
			if(render == 2) {
				HomeManager.getInstance().add(item.code, this.type);
				ToastUtil.show(R.string.add_to_home_success2);
			}else {
				ToastUtil.show(R.string.add_to_home_failed2_already_exist);
			}
		}else {
			myAddToHome(item, type);
		}
	}

	private void myAddToHome(MenuItem2 item, int type) {
		// The item's code is also used as the symbol and its name as the title. fullCode is kept
		// both as a field and as an intent extra.
		HomeItem mItem = new HomeItem();
		mItem.code = item.code;
		mItem.name = item.name;
		mItem.title = item.name;
		mItem.symbol = item.code;
		mItem.fullCode = item.fullCode;
		mItem.intent = new Intent().putExtra("fullCode", item.fullCode);
		Message message = Message.obtain(null, 2023, mItem);
		// The field this.type is sent as "type", and the method's type parameter is sent as "key".
		RequestParams.put("type", this.type, message);
		RequestParams.put("key", type, message);
		getDataManager().send(message);
		
		String code = item.code;
		// Today's date is formatted with a fixed pattern in the China locale. The add record is
		// saved first and then synced under that date and code.
		String today = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA).format(new Date(System.currentTimeMillis())); 
		DataManager.saveAddRecord(today, code, getDataManager());
		DataManager.syncAddRecord(today, code, getDataManager());
	}
	
	/*
	 * 发送自选操作
	 */
	public void sendStockOption(MenuItem2 item) {
		// Sends nothing when no user is logged in. opttype is always "0" here.
		UserInfo userInfo = UserManager.getInstance(getApplicationContext()).getCurrentUser();
		if(userInfo != null) {
			Message message = Message.obtain(null, 5274, null);
			RequestParams.put("account", userInfo.account, message);
			RequestParams.put("opttype", "0", message);
			RequestParams.put("code", item.code, message);
			getDataManager().send(message);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after the superclass teardown, so it only reads true once the activity is destroyed.
		destroyed = true;
	}
}
