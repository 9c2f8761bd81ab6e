/*
 * Shows the news items of one category at a time, with an optional keyword search, and lets the
 * user choose items for a CustomPack. onCreate loads the categories from ConfigManager, sizes the
 * category grid to fit them, selects the first one and requests its page 1 with message 5021.
 * Replies to 5021 go to handleMessage, which builds UrlListAdapter once over customPack.d and then
 * passes each page to it. A category tap or a search requests page 1 again, and loadPage requests
 * later pages. The OK button returns the pack in one of three ways, depending on the intent
 * action, the "pick_package" and "edit" extras.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.CustomPack;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ConfigManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * Picks news items by category for a custom package.
 */
public final class CustomUrlAct extends AbsListHome implements View.OnClickListener,
		AdapterView.OnItemClickListener, PageListener {
	/**
	 * Holds the data of the latest 5021 reply; onDestroy clears it.
	 */
	private ArrayList itemList;

	private UrlListAdapter urlAdapter;

	/**
	 * An empty keyword means no TAG filter; choosing another category resets it to empty.
	 */
	private String keyword = "";
	/**
	 * Stays null when no categories are loaded, and search does nothing in that case.
	 */
	private MenuItem2 currentCategory = null;

	private EditText urlInput;
	private CustomPack customPack;
	private CategoryGridAdapter categoryAdapter = null;

	/**
	 * Read from the "edit" extra; a value of 1 makes OK send the pack as message 2015 instead of
	 * returning a result.
	 */
	private int EDIT_MODE = 0;

	// Query filter for a category, optionally matching the keyword in TAG
	private static String buildFilter(String text, String code) {
		// Example: text "a'b" and code "X" give "TAG like'%a''b%' and category_code='X' and
		// section_type = 'xw'". Single quotes are doubled in the keyword only. The text must not
		// be null; keyword always holds "" or the text of the input box.
		return (!text.equals("") ? "TAG like'%" + text.replace("'", "''") + "%' and category_code='"
				+ code + "' and section_type = 'xw'"
				:

				"category_code='" + code + "' and section_type = 'xw'");

	}

	@Override
	protected final void setupContent(FrameLayout frameLayout) {
		frameLayout.addView(getLayoutInflater().inflate(
				R.layout.act_custom_url, null), super.fullScreenParams);
	}

	/**
	 * Always asks for page 1 and, unlike loadPage, sends no "code" parameter and no message
	 * object.
	 */
	private void loadCategoryItems(MenuItem2 category, String keyword) {
		Message msg = Message.obtain(null, 5021, null);
		RequestParams
				.put("like", buildFilter(keyword, category.code), msg);
		RequestParams.put("page", "1", msg);
		getDataManager().send(msg);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_custom_url_search:
			if (currentCategory == null) {
				break;
			}
			// The progress bar shown here is hidden again by handleMessage or handleError when the
			// 5021 reply comes back.
			findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.text_tip).setVisibility(View.GONE);
			keyword = urlInput.getText().toString();
			if (urlAdapter != null) {
				urlAdapter.b();
			}
			loadCategoryItems(currentCategory, keyword);
			break;
		case R.id.act_custom_url_clear:
			// Clearing only empties the box; the list keeps its current filter until the next
			// search.
			urlInput.setText(null);
			break;
		case R.id.title_custom_package_url_search:
			// The search bar and its divider line are always shown or hidden together.
			View view = findViewById(R.id.search_bar);
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
				findViewById(R.id.search_bar_line).setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				findViewById(R.id.search_bar_line).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.item_button_ok:
			// customPack.d becomes urlAdapter.c(), or an empty list when the adapter or c() is
			// null.
			customPack.d = urlAdapter == null ? new ArrayList()
					: urlAdapter.c() == null ? new ArrayList() : urlAdapter
							.c();
			// The add-url action or "pick_package" set to 1 takes priority over edit mode: the
			// pack goes on to the add-pack screen.
			if (TextUtils.equals(getIntent().getAction(),
					"com.wellato.android.yocai.custom_add_url") || getIntent().getIntExtra("pick_package", 0) == 1) {
				final Intent intent = IntentFactory.create(this,
						"com.wellato.android.yocai.custom_add_pack");
				intent.putExtra("custom_pack", customPack);
				startActivity(intent);
				finish();
				return;
			}
			if (EDIT_MODE == 1) {
				// In edit mode, a null or empty c() shows a prompt and keeps the screen open.
				if (urlAdapter != null && urlAdapter.c() != null
						&& urlAdapter.c().size() > 0) {
					customPack.d = urlAdapter.c();
					Message msg = Message.obtain(null,
							2015, customPack);
					getDataManager().send(msg);
					finish();
				} else {
					ToastUtil.show(R.string.add_custom_package_prompt);
					return;
				}
			} else {
				// In the default mode, the caller gets result code 200 and the list under
				// "custom_url".
				final Intent intent = new Intent();
				intent.putExtra("custom_url", urlAdapter == null ? new ArrayList()
						: urlAdapter.c() == null ? new ArrayList() : urlAdapter
								.c());
				setResult(200, intent);
				finish();
			}
			return;
		case R.id.item_button_cancel:
			finish();
			return;
		}
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customPack = (CustomPack) getIntent().getSerializableExtra("custom_pack");
		EDIT_MODE = getIntent().getIntExtra("edit", 0);
		String curText = getString(R.string.home_package_today_news);
		initTitleBar();
		setTitleBarVisible(false);
		hideHomeBar();
		((TextView) findViewById(R.id.title_custom_package_text)).setText(curText);

		// Without a pack in the intent, a new one with an empty d list is used, so the adapter and
		// the OK button always have a list to work with.
		if (customPack == null) {
			customPack = new CustomPack();
			customPack.d = new ArrayList();
		}

		urlInput = ((EditText) findViewById(R.id.act_custom_url_text));
		findViewById(R.id.item_button_ok).setOnClickListener(this);
		findViewById(R.id.item_button_cancel).setOnClickListener(this);
		findViewById(R.id.act_custom_url_search).setOnClickListener(this);
		findViewById(R.id.act_custom_url_clear).setOnClickListener(this);
		findViewById(R.id.title_custom_package_url_search).setOnClickListener(
				this);

		ArrayList categories;
		final Context app = getApplicationContext();
		final ConfigManager config = ConfigManager.getInstance(app);

		// The id "#package:quick_news" selects the quick-news categories; any other id uses
		// getCategories(false).
		if (TextUtils.equals("#package:quick_news",
				getIntent().getStringExtra("id"))) {
			categories = config.getQuickCategories();
		} else {
			categories = ConfigManager.getInstance(app).getCategories(false);
		}
		
		if (categories != null && !categories.isEmpty()) {
			float density = getResources().getDisplayMetrics().density;
			
			int count = categories.size();
			// 72dp per category plus 2dp between neighbouring categories
			final int gridWidth = Math.round(density * ((count - 1) * 2 + count * 72));

			final View groupList = findViewById(R.id.act_custom_package_category_group);
			ViewGroup.LayoutParams params = groupList.getLayoutParams();

			// Example: with 3 categories and a density of 2, the width is round(2 × (2 × 2 + 3 ×
			// 72)) = 440 px.
			params.width = gridWidth;
			groupList.setLayoutParams(params);

			final ArrayList categoryItems = new ArrayList();
			categoryItems.addAll(categories);
			categoryAdapter = new CategoryGridAdapter(app, categoryItems);
			final GridView categoryGrid = (GridView) findViewById(R.id.act_custom_package_category_grid);
			categoryGrid.setAdapter(categoryAdapter);
			categoryGrid.setOnItemClickListener(this);
			// a(0) is called with the first index, currentCategory is read back from a(), and page
			// 1 of that category is requested.
			categoryAdapter.a(0);
			currentCategory = categoryAdapter.a();
			loadCategoryItems(currentCategory, keyword);
		}

	}

	@Override
	protected final void onDestroy() {
		if (itemList != null) {
			itemList.clear();
			itemList = null;
		}
		urlAdapter = null;
		super.onDestroy();
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int index,
			long id) {
		switch (adapterView.getId()) {
		// This is the id of the list returned by getListView; taps on it are passed to
		// urlAdapter.a(index).
		case android.R.id.list:
			if (urlAdapter != null) {
				urlAdapter.a(index);
			}
			break;
		case R.id.act_custom_package_category_grid:
			findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
			if (categoryAdapter != null) {
				categoryAdapter.a(index);
				currentCategory = categoryAdapter.a();
				if (urlAdapter != null) {
					urlAdapter.b();
				}
				// The keyword is reset so the new category loads without a filter, even though the
				// search box still shows the old text.
				keyword = "";
				loadCategoryItems(currentCategory, keyword);
			}
			break;
		}
	}

	@Override
	public final void loadPage(int currentPage) {
		// The category code is sent as the message object and as "code". currentCategory must
		// already be set, because its code is read without a null check.
		Message msg = Message.obtain(null, 5021,
				currentCategory.code);
		RequestParams.put("like", buildFilter(keyword,
				currentCategory.code), msg);
		RequestParams.put("page", String.valueOf(currentPage), msg);
		RequestParams.put("code", currentCategory.code, msg);
		getDataManager().send(msg);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5021:
			ResponseData v = (ResponseData) msg.obj;
			// itemList is set before the code check, so it holds the data even when the reply
			// fails. The reply and its code must not be null.
			itemList = (ArrayList) v.data;

			if (v.code.equals("200")) {

				if (itemList != null) {
					ArrayList itemList = this.itemList;
					final ListView listView = getListView();
					// The adapter is created on the first non-null page, backed by customPack.d,
					// so items already in the pack are passed to it.
					if (urlAdapter == null) {
						urlAdapter = new UrlListAdapter(customPack.d);
						listView.setAdapter(urlAdapter);
						urlAdapter.a(this);
						listView.setOnItemClickListener(this);
					}
					urlAdapter.a(itemList);
				} else {
					ToastUtil.show(R.string.data_null);
				}
			} else {
				ToastUtil.show(R.string.data_null);
			}
			// The tip appears only when no data came back and no adapter exists yet. Example: a
			// search hides the tip, so a later empty result leaves it hidden.
			if (itemList == null || itemList != null && itemList.isEmpty()) {
				if (urlAdapter == null) {
					findViewById(R.id.text_tip).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.text_tip).setVisibility(View.GONE);
			}
			// The progress bar is hidden for every 5021 reply, whatever its code.
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			break;
		default:
			// Any other message id is passed on to AbsListHome.
			super.handleMessage(msg);
			break;
		}
	}

	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
		case 5021:
			// A failed 5021 request shows a network toast and hides the progress bar; the list
			// keeps its current rows.
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			break;
		default:
			super.handleError(msg);
			break;
		}
	}
}
