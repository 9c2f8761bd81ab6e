/*
 * Shows a paged list of strategies for one market, stock or metal, chosen from the TYPE intent
 * extra, and lets the user switch between the public list, a code search and their own published
 * strategies. Each mode builds a Message keyed by a request code and sends it through
 * RequestSender or the data manager. handleMessage then routes each reply by that code into the
 * shared StrategyAdapter2. listState records the current mode and decides what loadPage, the sort
 * options and onResume re-request, while page and orderType are shared request parameters that
 * must be set before each send. The sort popup and the search bar are toggled from onClick and
 * closed by the back key, and onPause also closes the popup.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class StrategyAct extends AbsListHome implements View.OnClickListener,com.wellato.android.yocai.ui.listener.PageListener{
	/**
	 * Created lazily on the first non-empty reply and shared by every list mode; onDestroy
	 * releases it and drops it.
	 */
	StrategyAdapter2 listAdapter;
	private ListView listView;
	private LinearLayout bottomBar;
	private CheckedTextView upView, downView,middleView;
	private HorizontalScrollView bottomScrollBar;
	private PopupWindow orderPopup;
	private int screenWidth;
	private int screenHeight;
			
	private int popupWidth;
	private int popupHeight;
	
	private String orderType;  //查询到排序方式
	int selectedIndex = -1;
	
	private String subType;  //标识市场类型：0 为股票，1 为贵金属
	private RequestSender client;

	/**
	 * -2 没获取过， -1 override result，0 大家搜，，1 我发表
	 */
	int listState = -2;
	/**
	 * Mode to fall back to when a search returns nothing or fails; it starts at -2 and becomes 1
	 * once the user opens their own list.
	 */
	private int savedState = listState;
	/**
	 * 1-based page number sent with each list request; loadPage overwrites it before paging.
	 */
	private int page;

	private boolean searchVisible = false; //随着筛选切换的searchbar显示
	
	/**
	 * Read from the TYPE extra and forwarded unchanged to the reply screens.
	 */
	com.wellato.android.yocai.data2.ContentType marketType;
	String marketName;
	private int tabIndex = -1;

	private int lastState = -1;
	private boolean reloadFlag = false;
	com.wellato.android.yocai.model.StockInfo selectedStrategy = null;
	private boolean resumeFlag = false;
	/**
	 * Set through markNeedReload and cleared by a non-empty public reply; onResume reloads the
	 * public list only when this is true and listState is -1.
	 */
	boolean needReload = false;
	/**
	 * Refreshed when the user opens their own list; its account is sent with that request and with
	 * reply intents in mode 1.
	 */
	com.wellato.android.user.UserInfo userAccount;
	/**
	 * Refreshed on every onResume and checked before opening strategies whose accessType is 1.
	 */
	com.wellato.android.user.UserInfo loginUser;
	String keyword;
	String code; //股票代码，用来搜索
	
	private boolean pendingFlag = false;
	
	AutoCompleteTextView searchInput;  //搜索输入框
	private SuggestAdapter suggestAdapter;
	boolean autoLoad = true;
	/**
	 * True after a typed search; a 5304 reply sets it back to false.
	 */
	private boolean keywordSearch = false;
	
	/**
	 * Wires the views, reads the market, sets the default sort and page 1, and requests the first
	 * public page at once, because listState is still -2 here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHome(false);
		setBackExitEnabled(false);
		tabIndex = 0;
		client = RequestSender.getInstance((MessageListener) this);
		bottomScrollBar = (HorizontalScrollView) findViewById(R.id.act_strategy_bottom_scollbar);
		bottomScrollBar.setHorizontalScrollBarEnabled(false);
		findViewById(R.id.act_strategy_mypublish).setOnClickListener(this);
		findViewById(R.id.act_strategy_order).setOnClickListener(this);
		findViewById(R.id.act_strategy_search).setOnClickListener(this);
		((TextView)findViewById(R.id.act_list_title)).setText("策略");
		findViewById(R.id.act_list_layout).setVisibility(View.GONE);
		bottomBar = (LinearLayout) findViewById(R.id.strategy_bottom_bar);
		listView = (ListView) findViewById(R.id.act_strategy_list);
		listView.setOnItemClickListener(new StrategyItemClickListener(this));
		
		marketType = (com.wellato.android.yocai.data2.ContentType)getIntent().getSerializableExtra("TYPE");
		// Any other TYPE leaves subType and marketName null.
		if(marketType == com.wellato.android.yocai.data2.ContentType.stock){
			subType = "0";
			marketName = "stock";
		}
		else if(marketType == com.wellato.android.yocai.data2.ContentType.metal){
			subType = "1";
			marketName = "metal";
		}
		// Newest first, the same value the first popup option sets.
		orderType = "create_time desc";
		page = 1;
		
		if(listState == -2){
			showUserGuide();
		}
		
		searchInput = (AutoCompleteTextView) findViewById(R.id.search_bar_text);
		findViewById(R.id.search_bar_text_clean).setOnClickListener(this);
		findViewById(R.id.search_bar_enter).setOnClickListener(this);
		((TextView)findViewById(R.id.search_bar_enter)).setText("搜索");
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnItemClickListener(new SuggestClickListener(this));
		
		// Built once here so that onClick normally only needs to show or dismiss it.
		initOrderPopup();
	}

	@Override
	protected final void setupContent(FrameLayout layout) {
		// Inflated into the frame that the base class supplies; fullScreenParams is inherited.
		layout.addView(getLayoutInflater().inflate(R.layout.act_strategy_tab, null), fullScreenParams);
	}
	
	/**
	 * Resets the mode flags and releases the adapter so no list data stays after the screen is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		needReload = false;
		pendingFlag = false;
		listState = -2;
		if(listAdapter != null){
			listAdapter.release();
			listAdapter = null;
		}
	}

	//把搜索结果的代码用 "|" 连接起来
	private static String joinCodes(ArrayList list){
		// Example: items with codes 600000 and 000001 give "600000|000001", and an empty list
		// gives an empty string.
		StringBuilder sb = new StringBuilder();
		Iterator<com.wellato.android.yocai.data2.MenuItem2> it = list.iterator();
		while(it.hasNext()){
			com.wellato.android.yocai.data2.MenuItem2 item = it.next();
			if(sb.length() == 0){
				sb.append(item.code);
			}else{
				sb.append("|").append(item.code);
			}
		}
		
		// The builder is emptied after its string is taken, and the returned string is not
		// affected.
		try {
			return sb.toString();
		} finally{
			sb.delete(0, sb.length());
		}
	}

	//打开策略回复页面，需要登录的策略先检查用户
	static void openStrategyReply(StrategyAct act, com.wellato.android.yocai.model.StockInfo item){
		// Both branches build the same intent. Only accessType 1 first requires a logged-in user
		// that UserManager.checkUser accepts; without one, the login tip is shown instead.
		if(item.accessType == 1){
			if(act.loginUser != null && act.loginUser.loggedIn && UserManager.checkUser(act.loginUser)){
				Intent intent;
				// In mode 1 the id is passed as is, together with the account, to
				// StrategyMyReplyAct; other modes pass the id as a string to StrategyReplyAct.
				if(act.listState == 1){
					intent = new Intent(act, StrategyMyReplyAct.class);
					intent.putExtra("strategyReplyId", item.id);
					intent.putExtra("strategyReplyAccount", act.userAccount.account);
				}else{
					intent = new Intent(act, StrategyReplyAct.class);
					intent.putExtra("strategyReplyId", String.valueOf(item.id));
				}
				intent.putExtra("TYPE", act.marketType);
				act.startActivity(intent);
			}else{
				UserManager.showLoginTip(act);
			}
		}else{
			Intent intent;
			if(act.listState == 1){
				intent = new Intent(act, StrategyMyReplyAct.class);
				intent.putExtra("strategyReplyId", item.id);
				intent.putExtra("strategyReplyAccount", act.userAccount.account);
			}else{
				intent = new Intent(act, StrategyReplyAct.class);
				intent.putExtra("strategyReplyId", String.valueOf(item.id));
			}
			intent.putExtra("TYPE", act.marketType);
			act.startActivity(intent);
		}
	}

	/**
	 * Sets the flag that onResume checks before reloading the public list.
	 */
	static void markNeedReload(StrategyAct act){
		act.needReload = true;
	}

	/**
	 * Mode -1 is the mode that onResume reloads and that the sort options treat as the public
	 * list.
	 */
	static void resetListState(StrategyAct act){
		act.listState = -1;
	}
	
	/**
	 * Unchecks each of the others and colours it black, then checks selected and colours it white;
	 * a null selected or a null others array is skipped.
	 */
	private static void selectOrder(CheckedTextView selected, CheckedTextView... others){
		if(others != null){
			for(CheckedTextView view : others){
				view.setChecked(false);
				view.setTextColor(Color.BLACK);
			}
		}
		
		if(selected != null){
			selected.setChecked(true);
			selected.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Creates and attaches the adapter on first use, then appends, so successive pages accumulate
	 * in one list.
	 */
	private void showList(ArrayList list){
		if(listAdapter == null){
			listAdapter = new StrategyAdapter2(this,subType);
			listAdapter.setPageListener(this);
			listView.setAdapter(listAdapter);
		}
		listAdapter.addData(list);
	}
	
	/**
	 * Paging callback from the adapter. It is ignored while search results are shown (mode 0),
	 * fetches the next own-list page in mode 1, and fetches the next public page otherwise.
	 */
	@Override
	public final void loadPage(int page) {
		if(listState == 0){
			return;
		}
		this.page = page;
		if(listState == 1){
			requestMyPublish();
		}else{
			showUserGuide();
		}
	}
	

	/**
	 * Requests the public list at the current page, 9 items per page, with the current sort and
	 * market. The spinner shows only for page 1, so later pages load quietly, and the reply comes
	 * back as 5232.
	 */
	private void showUserGuide(){
		if(page == 1 ){
			findViewById(R.id.act_strategy_list_progress).setVisibility(View.VISIBLE);
		}
		Message msg = Message.obtain(null, 5232 , null);
		RequestParams.put("limit", "9", msg);
		RequestParams.put("page", String.valueOf(page), msg);
		RequestParams.put("ordertype", orderType, msg);
		RequestParams.put("sttype", subType, msg);
		RequestParams.put("fid", "0", msg);
		RequestParams.setCacheable(msg, false);
		RequestParams.prepare(msg);
		client.send(msg);
	}
	

	/**
	 * Switches to mode 0 and requests the first 9 results for code, which holds either trimmed
	 * typed text or codes joined by joinCodes; the 5251 reply replaces the list instead of
	 * appending to it.
	 */
	private void requestSearch(){
		listState = 0;
		page = 1;
		findViewById(R.id.act_strategy_list_progress).setVisibility(View.VISIBLE);
		Message msg = Message.obtain(null,5251,null);
		RequestParams.put("limit", "9", msg);
		RequestParams.put("page", String.valueOf(page), msg);
		RequestParams.put("ordertype", orderType, msg);
		RequestParams.put("sttype", subType, msg);
		RequestParams.put("fid", "0", msg);
		RequestParams.put("code", code, msg);
		client.send(msg);
	}
	
	/**
	 * Requests up to 30 of the user's own strategies through the data manager. userAccount must
	 * already be set, as the mypublish click does, and subType must hold a number because it is
	 * parsed here.
	 */
	private void requestMyPublish(){
		findViewById(R.id.act_strategy_list_progress).setVisibility(View.VISIBLE);
		Message msg = Message.obtain(null, 5254 , null);
		RequestParams.put("limit", "30", msg);
		RequestParams.put("sttype", Integer.parseInt(subType), msg);
		RequestParams.put("page", page, msg);
		RequestParams.put("account", userAccount.account, msg);
		RequestParams.put("ordertype", orderType, msg);
		getDataManager().send(msg);
	}
	
	/**
	 * Dispatches each reply by its request code. The list cases hide the spinner and count a reply
	 * as a success only when its code is "200" and its data is non-null.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5232:{
			findViewById(R.id.act_strategy_list_progress).setVisibility(View.GONE);
			com.wellato.android.yocai.data2.ResponseData dr = (com.wellato.android.yocai.data2.ResponseData)msg.obj;
			// A non-empty page is appended and clears needReload; an empty page leaves the shown
			// list as it was.
			if(dr != null && TextUtils.equals(dr.code, "200") && dr.data != null){
				ArrayList list = (ArrayList)dr.data;
				if( list.size() > 0){
					showList(list);
					needReload = false;
				}else{
					ToastUtil.show(R.string.data_null);
				}
				
			}else{
				ToastUtil.show(R.string.network_error);
			}
			break;
		}
		case 5251:{
			com.wellato.android.yocai.data2.ResponseData dr = (com.wellato.android.yocai.data2.ResponseData)msg.obj;
			findViewById(R.id.act_strategy_list_progress).setVisibility(View.GONE);
			if(dr != null && TextUtils.equals(dr.code, "200") && dr.data != null){
				ArrayList list = (ArrayList)dr.data;
				if(list.size() > 0){
					if(listAdapter == null){
						listAdapter = new StrategyAdapter2(this,subType);
						listAdapter.setPageListener(this);
						listView.setAdapter(listAdapter);
					}
					// Search results replace whatever list was shown.
					listAdapter.getData().clear();
					listAdapter.addData(list);
				}else{
					// When there are no results, listState falls back to savedState, so paging and
					// sorting act on the list that is still on screen.
					listState = savedState;
					ToastUtil.show("没有关于该股票的策略");
				}
			}else{
				// A failed search restores the previous mode in the same way.
				listState = savedState;
				ToastUtil.show(R.string.network_error);
			}
			break;
		}
		case 5254:{
			findViewById(R.id.act_strategy_list_progress).setVisibility(View.GONE);
			com.wellato.android.yocai.data2.ResponseData dr = (com.wellato.android.yocai.data2.ResponseData)msg.obj;
			if(dr != null && TextUtils.equals(dr.code, "200") && dr.data != null){
				ArrayList list = (ArrayList)dr.data;
				if(list.size() > 0){
					showList(list);
				}else{
					ToastUtil.show(R.string.data_null);
				}
			}
			else if(dr != null && dr.data == null){
				ToastUtil.show(R.string.data_null);
			}
			else{
				ToastUtil.show(R.string.network_error);
			}
			break;
		}
		case 5262:{
			findViewById(R.id.act_strategy_list_progress).setVisibility(View.GONE);
			com.wellato.android.yocai.data2.ResponseData dr = (com.wellato.android.yocai.data2.ResponseData)msg.obj;
			if(dr != null && TextUtils.equals(dr.code, "200") && dr.data != null){
				// 5262 and 5272 replies are handled like 5254 and are appended through showList.
				ArrayList list = (ArrayList)dr.data;
				if(list.size() > 0){
					showList(list);
				}else{
					ToastUtil.show(R.string.data_null);
				}
			}else{
				ToastUtil.show(R.string.network_error);
			}
			break;
		}
		case 5272:{
			findViewById(R.id.act_strategy_list_progress).setVisibility(View.GONE);
			com.wellato.android.yocai.data2.ResponseData dr = (com.wellato.android.yocai.data2.ResponseData)msg.obj;
			if(dr != null && TextUtils.equals(dr.code, "200") && dr.data != null){
				ArrayList list = (ArrayList)dr.data;
				if(list.size() > 0){
					showList(list);
				}else{
					ToastUtil.show(R.string.data_null);
				}
			}else{
				ToastUtil.show(R.string.network_error);
			}
			break;
		}
		// Turns this reply into a search: its item codes are joined with "|", sent as the search
		// code, and then the input is cleared.
		case 5304:{
			com.wellato.android.yocai.data2.ResponseData dr = (com.wellato.android.yocai.data2.ResponseData)msg.obj;
			if(dr != null && TextUtils.equals(dr.code, "200") && dr.data != null){
				ArrayList list = (ArrayList)dr.data;
				keywordSearch = false;
				code = joinCodes(list);
				requestSearch();
				searchInput.getText().clear();
			}
			break;
		}
		case 5102:{
			com.wellato.android.yocai.data2.ResponseData dr = (com.wellato.android.yocai.data2.ResponseData)msg.obj;
			// Keeps a single suggestion adapter on the input and refreshes its items on later
			// replies.
			if(dr != null && TextUtils.equals(dr.code, "200") && dr.data != null){
				ArrayList list = (ArrayList)dr.data;
				if(suggestAdapter == null){
					suggestAdapter = new SuggestAdapter(this,list);
					searchInput.setAdapter(suggestAdapter);
				}else{
					suggestAdapter.setItems(list);
					suggestAdapter.notifyDataSetChanged();
				}
			}
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Builds the three-option sort popup at half the screen width. It is not focusable, so key
	 * events stay with the activity, and touches outside it dismiss it; popupHeight is kept for
	 * placing it.
	 */
	private void initOrderPopup(){
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_order_method_select, null);
		this.upView = (CheckedTextView) popView.findViewById(R.id.pop_order_text_up);
		this.downView = (CheckedTextView) popView.findViewById(R.id.pop_order_text_down);
		middleView = (CheckedTextView)popView.findViewById(R.id.pop_order_text_middle);
		this.upView.setOnClickListener(this);
		this.downView.setOnClickListener(this);
		middleView.setOnClickListener(this);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		orderPopup = new PopupWindow(popView,screenWidth/2,6*22);
		orderPopup.setFocusable(false);
		orderPopup.setOutsideTouchable(true);
		popupWidth = orderPopup.getWidth();
		popupHeight = orderPopup.getHeight();
	}

	/**
	 * Handles the search bar, the bottom bar and the three sort options. Most cases return
	 * directly, and only the cases that break reach the final dismiss.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bar_text_clean:
			searchInput.getText().clear();
			return;
		case R.id.search_bar_enter:{
			String input = searchInput.getText().toString();
			keywordHandler.removeMessages(1);
			
			// Input containing "(" reruns the search with the current code instead of the typed
			// text.
			if(input.contains("(")){
				requestSearch();
				return;
			}
			keywordSearch = true;
			// Blank or whitespace-only input only shows a hint, and nothing is sent.
			if(TextUtils.isEmpty(input) || TextUtils.equals("", input.trim())){
				ToastUtil.show("请输入您想要查找的关键字");
			}else{
				code = input.trim();
				requestSearch();
			}
			return;
		}
		case R.id.act_strategy_order:
			if(searchVisible){
				searchVisible = false;
				findViewById(R.id.strategy_search_bar).setVisibility(View.GONE);
				findViewById(R.id.search_bar_enter).setVisibility(View.GONE);
			}
			// Opening the sort popup hides the search bar first.
			int top = bottomBar.getHeight();
			if(orderPopup != null && orderPopup.isShowing()){
				orderPopup.dismiss();
			}else if(orderPopup != null && orderPopup.isShowing() == false){
				// Places the popup's bottom edge on top of the bottom bar: y = screenHeight - bar
				// height - popupHeight, for example 1920 - 150 - 132 = 1638.
				orderPopup.showAtLocation(bottomBar, Gravity.NO_GRAVITY, 0, screenHeight - bottomBar.getHeight()- popupHeight);
			}else{
				// This branch is reached only when orderPopup is null, so it is rebuilt before it
				// is shown.
				initOrderPopup();
				orderPopup.showAtLocation(bottomBar, Gravity.NO_GRAVITY, 0, screenHeight -top- popupHeight);
			}
			return;
		case R.id.act_strategy_search:{
			if(searchVisible){
				searchVisible = false;
				findViewById(R.id.strategy_search_bar).setVisibility(View.GONE);
				findViewById(R.id.search_bar_enter).setVisibility(View.GONE);
			}else{
				searchVisible = true;
				findViewById(R.id.strategy_search_bar).setVisibility(View.VISIBLE);
				findViewById(R.id.search_bar_enter).setVisibility(View.VISIBLE);
			}
			// When the sort popup is open, break reaches the final dismiss, so toggling search
			// also closes it.
			if(orderPopup != null && orderPopup.isShowing()){
				break;
			}
			return;
		}
		case R.id.act_strategy_mypublish:{
			if(orderPopup != null && orderPopup.isShowing()){
				orderPopup.dismiss();
			}
			if(searchVisible){
				searchVisible = false;
				findViewById(R.id.strategy_search_bar).setVisibility(View.GONE);
				findViewById(R.id.search_bar_enter).setVisibility(View.GONE);
			}
			// A logged-in user switches to mode 1, which is stored in savedState, and restarts
			// from page 1 with an emptied list; without a user, the login tip page opens.
			userAccount  = UserManager.getInstance((Context) this).getCurrentUser();
			if(userAccount != null){  //用户已登录
				listState = 1;
				savedState = listState;
				page = 1;
				
				if(listAdapter != null){
					listAdapter.getData().clear();
					listAdapter.setData(new ArrayList(), false);
				}
				requestMyPublish();
			}else{ //登录
				startActivity(new Intent(StrategyAct.this,UserLoginTipPage.class));
			}
			return;
		}
		// Each sort option checks itself, stores its sort key and re-requests in the current mode.
		// The public modes -1 and -2 first empty the list, because their pages append.
		case R.id.pop_order_text_up:
			selectOrder(this.upView, this.downView ,middleView);
			orderType = "create_time desc";
			if(listState == -1 || listState == -2){
				if(listAdapter != null){
					listAdapter.getData().clear();
					listAdapter.notifyDataSetChanged();
					listAdapter.setData(new ArrayList(), false);
				}
				showUserGuide();
			}else if(listState == 0){
				requestSearch();
			}else if(listState == 1){
				requestMyPublish();
			}
			orderPopup.dismiss();
			return;
		case R.id.pop_order_text_middle:{
			selectOrder(middleView, downView, upView);
			orderType = "good desc";
			if(listState == -1 || listState == -2){
				if(listAdapter != null){
					listAdapter.getData().clear();
					listAdapter.notifyDataSetChanged();
					listAdapter.setData(new ArrayList(), false);
				}
				showUserGuide();
			}else if(listState == 0){
				requestSearch();
			}else if(listState == 1){
				requestMyPublish();
			}
			orderPopup.dismiss();
			return;
		}
		case R.id.pop_order_text_down:
			selectOrder(this.downView, this.upView, middleView);
			orderType = "good_cnt desc"; 
			if(listState == -1 || listState == -2){
				if(listAdapter != null){
					listAdapter.getData().clear();
					listAdapter.notifyDataSetChanged();
					listAdapter.setData(new ArrayList(), false);
				}
				showUserGuide();
			}else if(listState == 0){
				requestSearch();
			}else if(listState == 1){
				requestMyPublish();
			}
			// This option breaks instead of returning, so the popup is dismissed after the switch.
			break;
			default:
				return;
		}
		this.orderPopup.dismiss();
	}

	/**
	 * Any OK result is taken as a chosen code and searched for, whatever the request code is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode == RESULT_OK ){
			code = intent.getStringExtra("code");
			requestSearch();
		}
	}
	
	/**
	 * Back first closes the popup, the search bar or both, and consumes the key; closing the
	 * search bar also sets mode -1. Only when neither is open does it release the adapter, reset
	 * the page and pass the key to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(orderPopup != null && orderPopup.isShowing() && searchVisible) {
				orderPopup.dismiss();
				findViewById(R.id.strategy_search_bar).setVisibility(View.GONE);
				findViewById(R.id.search_bar_enter).setVisibility(View.GONE);
				searchVisible = false;
				listState = -1;
				return true;
			}else if(orderPopup != null && orderPopup.isShowing()){
				orderPopup.dismiss();
				return true;
			}else if(searchVisible){
				searchVisible = false;
				findViewById(R.id.strategy_search_bar).setVisibility(View.GONE);
				findViewById(R.id.search_bar_enter).setVisibility(View.GONE);
				listState = -1;
				return true;
			}
			if(listAdapter != null){
				listAdapter.release();
			}
			page = 1;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the sort popup whenever the screen pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(orderPopup != null && orderPopup.isShowing()){
			orderPopup.dismiss();
		}
	}

	/**
	 * Refreshes loginUser for the access checks. When needReload is set and the mode is -1, it
	 * reloads the public list from page 1 with the adapter emptied first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loginUser  = UserManager.getInstance((Context) this).getCurrentUser();
		if(needReload){
			if(listState == -1 ){
				page = 1;
				if(listAdapter != null){
					listAdapter.getData().clear();
					listAdapter.notifyDataSetChanged();
				}
				showUserGuide();
			}
		}
	}
	
	/**
	 * Pending what-1 messages on this handler are dropped when the search button is pressed.
	 */
	Handler keywordHandler = new KeywordHandler(this);

}
