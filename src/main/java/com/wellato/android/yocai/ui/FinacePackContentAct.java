/*
 * Shows the contents of one pack as a row of category tabs, with a list for the selected category
 * embedded below them. onCreate reads the pack name, id and category from the intent and logs a
 * trace line. It restores the display style stored under the pack id and requests the pack's
 * categories (5016) with caching disabled. When the reply arrives, one tab is built per Category2,
 * the first is selected, and switchTab starts a child list activity through the
 * LocalActivityManager with request 5003 for that category. Title buttons switch the style, toggle
 * a keyword search bar that launches a separate search screen, and collect the pack (2002).
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.data2.Category2;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.network.CollectManager;
import com.wellato.android.yocai.usertrace.TraceLogger;
import com.wellato.android.yocai.util.Preferences;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class FinacePackContentAct extends AbsHome implements View.OnClickListener {

	/**
	 * Static reference to the running activity; set in onCreate and cleared after super.onDestroy.
	 */
	private static FinacePackContentAct instance = null;
	
	/**
	 * Holds the intent's name, id and category. It is sent as the object of the collect message
	 * and passed as the "pack" extra to the embedded list.
	 */
	private HomeItemInfo pack = new HomeItemInfo();

	private ViewGroup contentContainer;

	/**
	 * Last style written to Preferences. It starts null, so the first switchTab call always stores
	 * the style.
	 */
	private PackViewStyle lastTabMode;

	/** 已经选中了的tab */
	int selectedTabIndex = 0;

	private EditText searchInput;
	private ImageView searchButton;
	private FrameLayout searchBarLayout;

	public int pageIndex = 0;

	/**
	 * Tracks whether the search bar is shown; toggleMenu flips it and showUserGuide forces it to
	 * false.
	 */
	private boolean searchVisible = false;
	
	private int searchTabIndex = 0;
	
	private ImageView collectButton;
	
	private View popupMenuView = null;
	
	/* 切换显示样式的按钮 */
	private ImageView versionButton;
	private boolean versionEnabled = true;
	
	private Spinner newsSpinner;
	/**
	 * Sent as "is_old" with every search request.
	 */
	String isOld = "7";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		Intent intent = getIntent();
		if (intent != null) {
			this.pack.name = intent.getStringExtra("name");
			this.pack.id = intent.getStringExtra("id");
			this.pack.category = intent.getStringExtra("category");
			// The trace line has the form "5002,<current millis>,<pack id>".
			TraceLogger.getInstance(this.getApplicationContext()).log("5002" + "," + System.currentTimeMillis() + "," + pack.id);
		}
		initTitleBar();
		
		((TextView) this.findViewById(R.id.title_textview)).setText(this.pack.name);
		setTitleBarVisible(false);
		tabContainer = (LinearLayout) findViewById(R.id.scrollview_layout);
		
		versionButton = (ImageView) findViewById(R.id.title_button_version);
		versionButton.setOnClickListener(this);
		String s = Preferences.getString(getApplicationContext(), pack.id);
		// A stored style that is absent or unparsable falls back to simple. Only fresh changes the
		// version button to the format icon.
		tabMode = Preferences.parseStyle(s);
		if (tabMode == null) {
			tabMode = PackViewStyle.simple;
		}
		else if (tabMode  == PackViewStyle.fresh){
			versionButton.setImageResource(R.drawable.pack_title_format);
		}

		contentContainer = (ViewGroup) findViewById(R.id.pack_content_container);
		loadingView = findViewById(R.id.item_loading_progress);

		collectButton = (ImageView) findViewById(R.id.title_button_collect);

		searchButton = (ImageView) findViewById(R.id.title_button_search);
		searchButton.setOnClickListener(this);

		searchBarLayout = (FrameLayout) findViewById(R.id.act_pack_search);
		
		// The collect button and its divider are shown only when the pack is not already
		// collected.
		if (!CollectManager.getInstance().isCollected(pack.id)) {
			collectButton.setVisibility(View.VISIBLE);
			collectButton.setOnClickListener(this);
			findViewById(R.id.title_button_collect_line).setVisibility(View.VISIBLE);
		}
		
		showUserGuide();
		
		findViewById(R.id.item_loading_refresh).setOnClickListener(this);
		
		
		newsSpinner = (Spinner) this.findViewById(R.id.search_news_spinner);
		newsSpinner.setOnItemSelectedListener(new SpinnerListener(this));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(FinacePackContentAct.this, R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.simple_list_item_single_choose);
		adapter.add(this.getResources().getString(R.string.search_7_news));
		adapter.add(this.getResources().getString(R.string.search_8_news));
		newsSpinner.setAdapter(adapter);
		newsSpinner.setVisibility(View.VISIBLE);
		
		// Initial category fetch; the refresh button sends the same uncached request.
		Message msg = Message.obtain(null, 5016);
		RequestParams.put("pid", this.pack.id, msg);
		RequestParams.setCacheable(msg, false);
		getDataManager().send(msg);
	}
	
	@Override
	protected final void setupContent(FrameLayout layout) {
		layout.addView(getLayoutInflater().inflate(R.layout.act_finace_pack_content, null), fullScreenParams);
	}
	
	@Override
	protected final void applyValues(int[] icons) {
		// Slot 0 takes the normal icon and slot 1 the pressed icon.
		icons[0] = R.drawable.ic_popup_menu_search_package_content_normal;
		icons[1] = R.drawable.ic_popup_menu_search_package_content_pressed;
	}
	
	@Override
	protected final View createMenuView() {
		View searchView = getLayoutInflater().inflate(R.layout.item_popup_menu_package_content_search, null);
		
		return searchView;
	}
	
	@Override
	protected final void bindTouchListener(View root, View.OnTouchListener listener) {
		View searchLayout = root.findViewById(R.id.item_popup_menu04);
		
		// The root is kept so that the 5016 reply and error handlers can show or hide the search
		// entry. This method therefore has to run before such a reply arrives.
		this.popupMenuView = root;
		
		ImageView searchIcon = (ImageView) searchLayout.findViewById(R.id.popup_menu_icon);
		searchIcon.setImageResource(R.drawable.ic_popup_menu_search_package_content_normal);

		TextView searchText = (TextView) searchLayout.findViewById(R.id.popup_menu_text);
		searchText.setText(R.string.popup_menu_text_package_content);

		searchLayout.setOnTouchListener(listener);
	}
	
	protected final void toggleSearch() {
		toggleMenu();
	}

	/**
	 * Default style; onCreate overwrites it with the stored or fallback value.
	 */
	PackViewStyle tabMode = PackViewStyle.normal;

	public ArrayList packContents;

	private View.OnClickListener tabClickListener = new TabClickListener(FinacePackContentAct.this);

	/**
	 * One LayoutParams instance is shared by all tabs; the margins are set to 10 on each add.
	 */
	private LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_button_version:
			// Fresh switches to normal; any other style, including simple, switches to fresh.
			if (tabMode == PackViewStyle.fresh) {
				tabMode = PackViewStyle.normal;
				switchTab(tabMode);
				versionButton.setImageResource(R.drawable.pack_title_fresh);
			} else {
				tabMode = PackViewStyle.fresh;
				switchTab(tabMode);
				versionButton.setImageResource(R.drawable.pack_title_format);
			}
			break;
		case R.id.title_button_search:
			toggleMenu();
			break;
		case R.id.title_button_collect:
			// The collect request carries the pack. Its success reply hides the button, and its
			// error is ignored.
			if (!CollectManager.getInstance().isCollected(pack.id)) {
				Message msg = Message.obtain(null, 2002, pack);
				dataManager.send(msg);
			}
			break;
		case R.id.search_bar_text_clean:
			searchInput.getText().clear();
			break;
		case R.id.search_bar_enter:
			CharSequence value = searchInput.getText().toString();
			
			// Search does nothing until categories have loaded, since it needs the selected
			// category.
			if (packContents == null || packContents.size() == 0) {
				break;
			}
			
			if (TextUtils.isEmpty(value)) {
				ToastUtil.show(R.string.enter_search_keyword);
				break;
			}
			
			Message msg = Message.obtain(null, 5007);
			// The search is limited to the selected tab's category id and type.
			Category2 c = (Category2) packContents.get(selectedTabIndex);
			RequestParams.put("sid", c.id, msg);
			RequestParams.put("type", c.type, msg);
			
			String like = "";
			// Words are split on single spaces, and the empty pieces left by repeated spaces are
			// skipped. Quotes are doubled and the words joined with "or"; for example "a  b'c"
			// gives "title like '%a%' or title like '%b''c%'".
			String words[] = value.toString().split(" ");
			int n = 0;
			for (int i = 0; i < words.length; i++) {
				if (!TextUtils.isEmpty(words[i])) {
					// 单引号转义, 防止破坏查询条件
					String word = words[i].replace("'", "''");
					if (n == 0) {
						like += ("title" + " like '%" + word + "%'");
						n++;
					} else {
						like += (" " + "or" + " " + "title" + " like '%" + word + "%'");
					}
				}
			}

			// If input contains only spaces, no word survives and the always-true "0=0" is sent.
			if (like.equals("")) {
				like = "0=0";
			}
			
			RequestParams.put("like", like, msg);
			RequestParams.put("is_old", isOld, msg);
			
			// The request is not sent here; it travels as the "request" extra for the search
			// screen to send.
			Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.quick_search");
			intent.putExtra("title", getString(R.string.search_result));
			intent.putExtra("request", msg);
			startActivity(intent);
			break;
		case R.id.item_loading_refresh:
			// The refresh button is shown only by the 5016 error path. It shows the loading view,
			// hides itself and repeats the category fetch.
			loadingView.setVisibility(View.VISIBLE);
			findViewById(R.id.item_loading_refresh).setVisibility(View.GONE);
			Message msg1 = Message.obtain(null, 5016);
			RequestParams.put("pid", pack.id, msg1);
			RequestParams.setCacheable(msg1, false);
			getDataManager().send(msg1);
			break;
		}
	}

	/**
	 * 取消旧标签的选中状态并选中新标签
	 */
	static void checkTab(FinacePackContentAct act, int uncheckedId, int checkedId) {
		((CheckedTextView) act.tabContainer.findViewById(uncheckedId)).setChecked(false);
		((CheckedTextView) act.tabContainer.findViewById(checkedId)).setChecked(true);
	}

	static void showTab(FinacePackContentAct act, PackViewStyle mode) {
		act.switchTab(mode);
	}

	private void switchTab(PackViewStyle mode) {
		// Both style branches build a 5003 request from the selected category's id, type and
		// queryType, so packContents must already be loaded. The format branch also passes
		// show_title false. Any other style only records the style in Preferences.
		findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
		boolean fromHome = getIntent().getBooleanExtra("fromHome", false);
		Intent intent;
		switch (mode) {
		case fresh:
			showUserGuide();
			intent = IntentFactory.create(this, "com.wellato.android.yocai.item_list_fresh");
			Message fmsgStockList = Message.obtain(null, 5003);
			RequestParams.put("sid", ((Category2) packContents.get(selectedTabIndex)).id, fmsgStockList);
			RequestParams.put("type", ((Category2) packContents.get(selectedTabIndex)).type, fmsgStockList);
			RequestParams.put("query_type", ((Category2) packContents.get(selectedTabIndex)).queryType, fmsgStockList);
			intent.putExtra("request", fmsgStockList);
			intent.putExtra("pack", pack);
			intent.putExtra("home_feature", 0);
			intent.putExtra("from_market", 1);
			intent.putExtra("fromHome", fromHome);
			showPackContent(intent);
			break;
		case normal:
		case simple:
			showUserGuide();
			intent = IntentFactory.create(this, "com.wellato.android.yocai.item_list_format");
			Message msgStockList = Message.obtain(null, 5003);
			RequestParams.put("sid", ((Category2) packContents.get(selectedTabIndex)).id, msgStockList);
			RequestParams.put("type", ((Category2) packContents.get(selectedTabIndex)).type, msgStockList);
			RequestParams.put("query_type", ((Category2) packContents.get(selectedTabIndex)).queryType, msgStockList);
			intent.putExtra("request", msgStockList);
			intent.putExtra("pack", pack);
			intent.putExtra("home_feature", 0);
			intent.putExtra("from_market", 1);
			intent.putExtra("fromHome", fromHome);
			intent.putExtra("show_title", false);
			showPackContent(intent);
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The style is persisted under the pack id only when it differs from the last one written.
		if (lastTabMode != mode) {
			lastTabMode = mode;
			Preferences.putString(this.getApplicationContext(), pack.id, mode.name());
		}
	}
	
	/**
	 * 显示推荐包内容
	 * @param intent 传递的intent
	 */
	private void showPackContent(Intent intent){
		// Only one child is kept. The current child's decor view is removed, every local activity
		// is destroyed, and the new intent is started under the fixed id "pack_content".
		Activity lastView = getLocalActivityManager().getCurrentActivity();
		if (lastView != null) {
			contentContainer.removeView(lastView.getWindow().getDecorView());
		}
		
		getLocalActivityManager().removeAllActivities();
		Window packContent = getLocalActivityManager().startActivity("pack_content", intent);
		contentContainer.addView(packContent.getDecorView());
	}

	private void showUserGuide() {
		this.searchVisible = false;
		this.searchBarLayout.setVisibility(View.GONE);
	}
	
	private void toggleMenu() {
		// Each time the bar opens, the input and button views are looked up again and their
		// listeners re-bound.
		searchVisible = !searchVisible;
		
		if (searchVisible) {
			searchVisible = true;
			searchBarLayout.setVisibility(View.VISIBLE);
			
			searchInput = (EditText) findViewById(R.id.search_bar_text);
			searchInput.setHint(R.string.search_hint_item);
			findViewById(R.id.search_bar_enter).setOnClickListener(this);
			findViewById(R.id.search_bar_text_clean).setOnClickListener(this);
		} else {
			showUserGuide();
		}
	}

	View loadingView;

	LinearLayout tabContainer;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5016:
			loadingView.setVisibility(View.GONE);
			ResponseData resp = (ResponseData) msg.obj;
			// An error is a null response, a code other than "200" or null data. An empty list is
			// not an error but builds no tabs.
			boolean isError = (resp == null || !TextUtils.equals(resp.code, "200") || resp.data == null);
			if (!isError) {
				findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
				ArrayList values = (ArrayList) resp.data;
				if (values != null && values.size() > 0) {
					findViewById(R.id.hscrollview_layout).setVisibility(View.VISIBLE);
					int n = 0;
					for (Iterator<Category2> it = values.iterator(); it.hasNext();) {
						Category2 c = it.next();
						// Tabs are appended to tabContainer without clearing it. Each tab gets its
						// position n (0, 1, …) as its view id and the category id as its tag.
						tabLayoutParams.leftMargin = 10;
						tabLayoutParams.rightMargin = 10;
						tabContainer.addView(createTab(c.name, c.id, n++), tabLayoutParams);
					}
					((CheckedTextView) tabContainer.getChildAt(0)).setChecked(true);
					selectedTabIndex = 0;
					this.packContents = values;
					switchTab(tabMode);
					
					// 只有全部分类都是该类型时才显示样式切换按钮
					boolean visible = true;
					String searchType = SearchType.xw.name();
					for (Iterator<Category2> it = values.iterator(); it.hasNext();) {
						Category2 c = it.next();
						if ( !TextUtils.equals(c.type, searchType)  ) {
							visible = false;
							break;
						}
					}
					if (visible) {
						versionButton.setVisibility(View.VISIBLE);
						findViewById(R.id.title_button_version_line).setVisibility(View.VISIBLE);
					}
				}
			} else {
				ToastUtil.show(R.string.data_null);
			}
			// The popup's search entry and its divider appear only after a successful reply.
			popupMenuView.findViewById(R.id.item_popup_menu04).setVisibility(isError ? View.GONE : View.VISIBLE);
			popupMenuView.findViewById(R.id.item_popup_menu_line04).setVisibility(isError ? View.GONE : View.VISIBLE);
			break;
		case 2002:
			collectButton.setVisibility(View.GONE);
			findViewById(R.id.title_button_collect_line).setVisibility(View.GONE);
			ToastUtil.show(R.string.have_collected);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
	
	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
		// A failed category fetch shows the refresh button and hides the popup search entry.
		case 5016:
			ToastUtil.show(R.string.network_error);
			loadingView.setVisibility(View.GONE);
			findViewById(R.id.item_loading_refresh).setVisibility(View.VISIBLE);
			popupMenuView.findViewById(R.id.item_popup_menu04).setVisibility(View.GONE);
			popupMenuView.findViewById(R.id.item_popup_menu_line04).setVisibility(View.GONE);
			break;
		case 2002:
			break;
		default:
			super.handleError(msg);
			break;
		}
	}

	/**
	 * The tab's text view takes the position as its id, which lets checkTab find tabs by index;
	 * the tag carries the category key.
	 */
	private View createTab(String title, String key, int index) {
		View tabIndicator = View.inflate(this, R.layout.category_tab_indicator, null);

		CheckedTextView indicatorText = (CheckedTextView) tabIndicator.findViewById(R.id.textview);

		indicatorText.setId(index);
		indicatorText.setText(title);
		indicatorText.setTag(key);
		indicatorText.setOnClickListener(tabClickListener);
		
		return tabIndicator;
	}
	
	@Override
	protected void onDestroy() {
		// Fields are nulled and the category list cleared before super.onDestroy; the static
		// instance is cleared last.
		lastTabMode = null;
		pack = null;
		contentContainer = null;
		popupMenuView = null;
		collectButton = null;
		if (packContents != null) {
			packContents.clear();
			packContents = null;
		}
		searchInput = null;
		loadingView = null;
		searchBarLayout = null;
		
		super.onDestroy();
		instance = null;
	}

}
