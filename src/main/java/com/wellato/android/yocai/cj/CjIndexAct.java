/*
 * Shows a grouped, expandable list of index items, with a keyword search bar. onCreate creates one
 * empty ArrayList per string in the words array resource and sends a request with code 5144.
 * handleMessage files each returned MenuItem2 under the group whose name equals its extra field;
 * when the first reply with items arrives, it builds a CategoryAdapter over the categories and the
 * group map and expands the first group. The search button toggles the bar, and entering a
 * non-empty keyword opens the topic screen with that keyword.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsExpandableListHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CjIndexAct extends AbsExpandableListHome implements
		View.OnClickListener {

	private CategoryAdapter adapter5;

	private String[] categories;

	/**
	 * Keys are the category strings and values are the item lists. The map is filled in place by
	 * each 5144 reply and cleared in onDestroy.
	 */
	private HashMap groups;

	private ImageView searchButton;

	private FrameLayout searchBar;

	private EditText searchText;

	private TextView titleText;

	private boolean searchVisible = false;

	@Override
	protected void setupContent(FrameLayout layout) {
		LayoutInflater inflater = getLayoutInflater();
		View mLayout = inflater.inflate(R.layout.act_expend_list, null);
		layout.addView(mLayout, fullScreenParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();

		setDataMode(false);
		titleText = (TextView) findViewById(R.id.act_list_title);
		titleText.setText(R.string.home_package_forecast);
		searchButton = (ImageView) findViewById(R.id.title_button_search);
		searchButton.setOnClickListener(this);
		findViewById(R.id.search_bar_enter).setOnClickListener(this);
		searchBar = (FrameLayout) findViewById(R.id.act_pack_search);

		categories = getResources().getStringArray(R.array.words);
		groups = new HashMap();

		for (int i = 0; i <categories.length; i++) {

			
			groups.put(categories[i], new ArrayList());
		}
		// This listener is replaced by a ForecastClickListener when the adapter is first set.
		CategoryClickListener childClickListener = new CategoryClickListener(
                this);

		getExpandableListView().setOnChildClickListener(childClickListener);

		Message request1 = Message.obtain(null, 5144,
				null);
		RequestParams.put("fcode", "index", request1);
		RequestParams.put("like", "0=0", request1);
		getDataManager().send(request1);

	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5144:
			ResponseData response2 = (ResponseData) msg.obj;
			if (response2 != null
					&& TextUtils.equals("200", response2.code)
					&& response2.data != null) {
				ArrayList datas = (ArrayList) response2.data;
				if (datas.size() > 0) {
					Iterator iterator1 = datas.iterator();
					do {
						if (!iterator1.hasNext())
							break;
						MenuItem2 data = (MenuItem2) iterator1.next();
							// Items whose extra matches no category name are dropped.
							if (groups.get(data.extra) != null) {
								((ArrayList) groups.get(data.extra)).add(data);
							}
					} while (true);

					// The adapter is built only once, over the same categories array and group map
					// that later replies append to.
					if (adapter5 == null) {
						/**
						 * 初始化适配器并设置给扩展列表
						 */

						Boolean.valueOf(true);
						adapter5 = new CategoryAdapter(
						 		categories,groups,(byte) 0);
						getExpandableListView().setAdapter(adapter5);
						// Expanding group 0 assumes the words array has at least one entry.
						getExpandableListView().expandGroup(0);
		                //添加子项单击监听器 
						getExpandableListView().setOnChildClickListener(
		                		new ForecastClickListener(this));
					}
					// The progress bar is hidden on every outcome: items, an empty list, a bad
					// code or an error.
					findViewById(R.id.act_list_progressbar).setVisibility(8);
				} else {
					findViewById(R.id.act_list_progressbar).setVisibility(8);
					ToastUtil.show(R.string.data_null);
				}
			} else {
				findViewById(R.id.act_list_progressbar).setVisibility(8);
				ToastUtil.show(R.string.data_null);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	public final void handleError(Message msg) {
		switch (msg.what) {
		case 5144:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_list_progressbar).setVisibility(8);
			break;
		default:
			super.handleError(msg);
			break;
		}
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_button_search:
			// Each time the bar opens, the text field is looked up again and the enter and clean
			// buttons get this listener. The next press hides the bar.
			if (!searchVisible) {
				searchVisible = true;
				searchBar.setVisibility(View.VISIBLE);
				searchText = (EditText) findViewById(R.id.search_bar_text);
				searchText.setHint(R.string.search_hint_data);
				findViewById(R.id.search_bar_enter).setOnClickListener(this);
				findViewById(R.id.search_bar_text_clean)
						.setOnClickListener(this);
			} else {
				searchVisible = false;
				searchBar.setVisibility(View.GONE);
			}
			break;
		case R.id.search_bar_enter:
			String key = searchText.getText().toString();
			// An empty keyword only shows a toast and starts no search.
			if (TextUtils.isEmpty(key)) {
				ToastUtil.show(R.string.enter_search_keyword);
			} else {
				Intent intent = IntentFactory.create(this,
						"com.wellato.android.yocai.topic");
				intent.putExtra("TYPE", 2);
				intent.putExtra("key", (CharSequence) key);
				startActivity(intent);
			}
		default:
			break;
		}
	}

	protected final void onDestroy() {
		// The groups map is cleared and dropped, and the adapter and text field references are
		// released, before super.onDestroy.
		if (groups != null) {
			groups.clear();
			groups = null;
		}
		adapter5 = null;
		searchText = null;
		super.onDestroy();
	}
}
