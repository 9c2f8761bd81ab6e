/*
 * Paged list of MenuItem2 entries for one creation date and list type, both taken from the
 * launching intent. onCreate pulls create_date from the data URI and reads TYPE, then loads page 1
 * only if a date was found. loadPage sends request 5308. handleMessage builds HotListAdapter on
 * the first good reply and passes every later page to it. The adapter calls onPageChanged, which
 * ends in loadPage, through PageListener. A tapped item opens the homeadd screen with that menu.
 */
package com.wellato.android.yocai.adviser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class HotListAct extends AbsListHome implements PageListener {

	private int startPage = 1;

	private ArrayList itemList;// MenuItem2

	/**
	 * Parsed from the intent URI in onCreate. While it is empty, no request is ever sent.
	 */
	private String createDate;

	String limit = "30";

	/**
	 * Read from the TYPE extra and sent as the type parameter. It is 0 when the extra is missing.
	 */
	private int listType = 0;

	public final void loadPage(int page) {
		Message msg = Message.obtain(null, 5308);
		RequestParams.put("page", String.valueOf(page), msg);
		RequestParams.put("limit", this.limit, msg);
		RequestParams.put("cdate", createDate, msg);
		RequestParams.put("type", listType, msg);
		getDataManager().send(msg);
	}

	public final void onPageChanged(int page) {
		loadPage(page);
	}

	private ResponseData response;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 5308:
				response = (ResponseData) msg.obj;
				if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
					// Each reply replaces the whole list rather than appending to it. The adapter
					// gets that same list object, which onListItemClick then indexes.
					itemList = (ArrayList) response.data;
					ArrayList temp = itemList;
					if (adapter3 == null) {
						adapter3 = new HotListAdapter(this);
						listView2.setAdapter(adapter3);
						adapter3.setPageListener(this);
					}
					adapter3.setData(temp);
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					// The progress bar is already hidden above; an empty page adds only the
					// no-data toast.
					if (itemList.size() == 0) {
						findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
						ToastUtil.show(R.string.data_null);
					}
				} else {
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					ToastUtil.show(R.string.data_null);
				}
				break;
			default:
				// Other codes go to AbsListHome so the base class can handle its own messages.
				super.handleMessage(msg);
				break;

		}
	}

	private TextView titleView;

	private ListView listView2;

	private HotListAdapter adapter3;

	@Override
	protected final void setupContent(FrameLayout parent) {
		// Unlike the other list screens, the layout is added into the parent frame at full-screen
		// size instead of replacing the content view.
		View layout = getLayoutInflater().inflate(R.layout.act_list, null);
		parent.addView(layout, fullScreenParams);
	}

	@Override
	protected final void onListItemClick(ListView listView, View view, int position) {
		// position indexes itemList directly, which matches only while the adapter shows that same
		// list in the same order.
		if (adapter3 != null && !adapter3.isEmpty()) {
			final MenuItem2 menu = (MenuItem2) itemList.get(position);
			final Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.homeadd");
			intent.putExtra("search_type", SearchType.kt);
			intent.putExtra("menu", menu);
			startActivity(intent);
		}
	}

	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
			// Only code 5178 gets a network-error toast and a hidden progress bar here; every
			// other code goes to the base class.
			case 5178:
				ToastUtil.show(R.string.network_error);
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				break;
			default:
				super.handleError(msg);
				break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setTitleBarVisible(false);
		Uri intentData = getIntent().getData();
		if (intentData != null) {
			// Only the second '&' segment is read. For "x?a=1&create_date=abc" the split gives
			// ["x?a=1", "create_date=abc"], and removing the prefix leaves "abc".
			String[] datas = intentData.toString().split("&");
			if (datas.length > 1) {
				createDate = datas[1].replace("create_date=", "");
			}
		}
		listType = this.getIntent().getIntExtra("TYPE", 0);
		findViewById(R.id.act_list_layout).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.act_list_title);
		titleView.setVisibility(View.GONE);
		listView2 = getListView();
		// Without a date, the progress bar is hidden and the no-data toast is shown instead of
		// loading.
		if (!TextUtils.isEmpty(createDate)) {
			loadPage(startPage);
		} else {
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			ToastUtil.show(R.string.data_null);
		}
	}

	@Override
	protected final void onDestroy() {
		// The list is cleared and dropped, and the adapter reference is released, before the base
		// class tears down.
		if (itemList != null) {
			itemList.clear();
			itemList = null;
		}
		adapter3 = null;
		super.onDestroy();
	}
}
