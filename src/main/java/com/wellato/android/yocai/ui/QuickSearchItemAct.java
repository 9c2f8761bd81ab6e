/*
 * Shows one page of search results at a time, fetched with a request template `Message` passed in
 * the intent as "request". `loadPage` copies that template, adds the page number and the current
 * `urlNumber`, and hands it to the data manager. The reply comes back through `handleMessage`. It
 * stores the last item's `urlNumber` as the cursor for the next request, then pushes the items
 * into a `ListAdapterBase` that is created on the first successful reply. The adapter, registered
 * as `PageListener`, calls back into `loadPage(int)`. Clicks open either an SMS composer or the
 * detail screen.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ArticleLogger;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * 快速搜索結果列表
 */
public class QuickSearchItemAct extends AbsListHome
		implements AdapterView.OnItemClickListener, PageListener {

	// 請求消息
	private Message request;

	// data
	private ArrayList items;

	/**
	 * Only the initial request uses this field; later pages come in through `loadPage(int)`.
	 */
	private int page = 1;

	/**
	 * Starts as "0" for the first request and is replaced by the last received item's `urlNumber`
	 * after each non-empty reply.
	 */
	private String urlNumber = "0";
	private String tracerCode;
	protected ListAdapterBase adapter;

	/**
	 * 請求頁面
	 */
	private void loadPage(int page, String number) {
		// Copying the template with `Message.obtain` keeps the intent's original untouched, so
		// every page starts from the same base before the page and cursor values are added.
		Message request = Message.obtain(this.request);
		RequestParams.put("page", String.valueOf(page), request);
		RequestParams.put("urlnumber", number, request);
		getDataManager().send(request);
	}

	@Override
	public final void loadPage(int index) {
		// The adapter's index becomes the "page" value, while the cursor comes from the last
		// reply.
		loadPage(index, this.urlNumber);
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only these reply codes are handled here; every other code goes to the superclass.
		switch (msg.what) {
		case 5003:
		case 5004:
		case 5007:
		case 5022:
		case 5023:
		case 5031:
		case 5108:
		case 5109:
		case 5142: {
			ResponseData response = (ResponseData) msg.obj;
			// A reply counts as success only when it is non-null, has code "200" and carries
			// non-null data.
			if ((response != null) && TextUtils.equals(response.code, "200") && (response.data != null)) {
				// Each reply replaces the held list rather than extending it.
				this.items = ((ArrayList) response.data);
				if (this.items.size() > 0) {
					// 最後一條的編號用於請求下一頁
					this.urlNumber = ((NewsItem) this.items.get(this.items.size() - 1)).urlNumber;
				} else {
					// An empty page keeps the previous cursor and still reaches `setItems` below
					// with the empty list.
					ToastUtil.show(R.string.data_null);
				}
				ArrayList currentItems = this.items;
				// `setVisibility(8)` is `View.GONE`, so the progress bar is hidden on both the
				// success and failure paths.
				findViewById(R.id.act_item_list_progressbar).setVisibility(8);
				// The adapter, click listener and page listener are wired only on the first
				// successful reply. This is why `onItemClick` can use the adapter without a null
				// check.
				if (this.adapter == null) {
					this.adapter = new ListAdapterBase(this);
					getListView().setAdapter(this.adapter);
					getListView().setOnItemClickListener(this);
					this.adapter.setPageListener(this);
				}
				this.adapter.setItems(currentItems);
			} else {
				findViewById(R.id.act_item_list_progressbar).setVisibility(8);
				ToastUtil.show(R.string.data_null);
			}
			break;
		}

		default:
			super.handleMessage(msg);
		}
	}

	@Override
	protected final void setupContent(FrameLayout content) {
		content.addView(getLayoutInflater().inflate(R.layout.act_item_list, null),
				fullScreenParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		this.tracerCode = getIntent().getStringExtra("tracer_code");
		boolean b = getIntent().getBooleanExtra("show_title", true);
		if (b) {
			setTitleBarVisible(true);
		} else {
			setTitleBarVisible(false);
		}

		// Must be read before the first `loadPage`, which copies it; if the extra is absent,
		// `Message.obtain` gets null.
		this.request = ((Message) getIntent().getParcelableExtra("request"));
		loadPage(this.page, this.urlNumber);
	}

	@Override
	public final void handleError(Message message) {
		// Same codes as `handleMessage` plus 5014; on failure any shown items are cleared.
		switch (message.what) {
		case 5003:
		case 5004:
		case 5007:
		case 5014:
		case 5022:
		case 5023:
		case 5031:
		case 5108:
		case 5109:
		case 5142:
			if (this.adapter != null) {
				this.adapter.clearItems();
			}
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(8);
			break;
		default:
			super.handleError(message);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the template taken from the intent; pending copies were made with
		// `Message.obtain` and are separate objects.
		if (this.request != null) {
			this.request.recycle();
			this.request = null;
		}

		if (this.items != null) {
			this.items.clear();
			this.items = null;
		}

		if (this.adapter != null) {
			this.adapter.release();
			this.adapter = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same position is both the adapter lookup and the "index" given to the detail screen.
		NewsItem item = (NewsItem) this.adapter.getItem(position);
		try {
			if (item != null) {
				// Items whose type equals `SearchType.dx`'s name open the SMS app with the item
				// content as body and are logged; nothing else happens for them.
				if (item.type.equals(SearchType.dx.name())) {
					Intent smsIntent = new Intent("android.intent.action.VIEW");
					smsIntent.putExtra("sms_body", item.content);
					smsIntent.setType("vnd.android-dir/mms-sms");
					startActivity(smsIntent);
					ArticleLogger.log(getDataManager(), item);
					return;
				}
				// Other items open the detail screen with the adapter's whole list plus the
				// position, so it can move between results.
				Intent gotToIndexIntent = IntentFactory.create(this, "com.wellato.android.yocai.detail");
				gotToIndexIntent.putExtra("detail", this.adapter.getItems());
				gotToIndexIntent.putExtra("index", position);
				gotToIndexIntent.putExtra("tracer_code", this.tracerCode);
				startActivity(gotToIndexIntent);
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows on return, e.g. after visiting a detail screen.
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}
}
