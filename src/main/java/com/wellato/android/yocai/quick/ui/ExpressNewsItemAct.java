/*
 * Shows a paged list of NewsItem results for a request template passed in the "request" extra.
 * Each page request copies that template and adds "page" and "urlnumber" parameters. handleMessage
 * stores the returned items and keeps the last item's urlNumber as the cursor for the next page.
 * It feeds the items to a NewsListAdapter on categoryListView, created on first use, which calls
 * loadPage through PageListener to fetch more. Tapping a "dx" item opens an SMS composer; tapping
 * any other item opens the detail screen over the adapter's whole list.
 */
package com.wellato.android.yocai.quick.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.ui.ListAdapterBase;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ArticleLogger;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class ExpressNewsItemAct extends AbsHome implements AdapterView.OnItemClickListener,
		PageListener {

	protected ListAdapterBase itemAdapter;

	/**
	 * Request template. Each page sends a copy, so the template stays reusable until onDestroy
	 * recycles it.
	 */
	private Message request;

	private ListView categoryListView;
	private ListView timeListView;

	private int page = 1;
	/**
	 * Cursor sent as "urlnumber". It starts at "0" and is replaced by the last item's urlNumber
	 * after every non-empty page.
	 */
	private String urlNumber = "0";

	private ArrayList items;

	private NewsListAdapter listAdapter;

	/**
	 * Message.obtain(Message) copies the template, and the parameters are put only on the copy.
	 */
	private void requestPage(int page, String urlNumber) {
		Message request = Message.obtain(this.request);
		RequestParams.put("page", String.valueOf(page), request);
		RequestParams.put("urlnumber", urlNumber, request);
		RequestSender manager = getDataManager();
		manager.send(request);
	}

	@Override
	public final void loadPage(int currentPage) {
		requestPage(currentPage, urlNumber);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
		// These response codes share one path. Any other code goes to the superclass.
		switch (msg.what) {
		case 5022:
		case 5023:
		case 5109:
		case 5108:

		case 5007:
		case 5004: 
		case 5031:
			ResponseData data = (ResponseData) msg.obj;
			// A missing or failed response hides the item progress bar and shows a toast, leaving
			// items and the adapter unchanged.
			if (data == null || !TextUtils.equals(data.code, "200") || data.data == null) {
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				ToastUtil.show(R.string.data_null);
				return;
			}

			items = (ArrayList) data.data;
			if (items.size() > 0) {	
				// If the last of twenty items has urlNumber "4812", the next loadPage sends
				// urlnumber=4812.
				urlNumber = ((NewsItem)items.get(items.size() - 1)).urlNumber;
			}
			else {
				ToastUtil.show(R.string.data_null);
			}
			ArrayList list = items;
			// The adapter is built and wired on the first successful response and reused after
			// that. setData always receives only the latest page.
			if (listAdapter == null) {
				listAdapter = new NewsListAdapter();
				categoryListView.setAdapter(listAdapter);
				categoryListView.setOnItemClickListener(this);
				listAdapter.setPageListener(this);
			}
			listAdapter.setData(list);
			if (list != null && !list.isEmpty()) {
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				break;
			}

			// An empty page leaves the list progress bar visible.
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
			break;
		default:
			super.handleMessage(msg);
		}
	}

	@Override
	protected final void setupContent(FrameLayout content) {
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.act_express_news_item_list, null);
		content.addView(contentView, fullScreenParams);
	}

	@Override
	public final void handleError(Message msg) {
		// The error codes also include 5003 and 5014. All of them show a network-error toast and
		// hide the item progress bar.
		switch (msg.what) {
		case 5003:
		case 5031:
		case 5022:
		case 5023:
		case 5004:
		case 5007:
		case 5109:
		case 5014:
		case 5108:
			if (itemAdapter != null) {
				itemAdapter.onLoadError();
			}
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleError(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");

		setHeaderTitle(title);
		if (intent.getBooleanExtra("show_title", true)) {
			setTitleBarVisible(true);
		}
		else {
			setTitleBarVisible(false);
		}
		// Both containers hold their own android.R.id.list, so each lookup goes through its
		// container to reach the right list. Only categoryListView receives data.
		categoryListView = (ListView) findViewById(R.id.shuju).findViewById(android.R.id.list);
		timeListView = (ListView) findViewById(R.id.shijian).findViewById(android.R.id.list);
		setBottomBarVisible(false);

		request = (Message) intent.getParcelableExtra("request");
		// The first request always uses page 1 and cursor "0".
		requestPage(page, urlNumber);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (request != null) {
			request.recycle();
			request = null;
		}

		if (items != null) {
			items.clear();
			items = null;
		}

		if (itemAdapter != null) {
			itemAdapter.release();
			itemAdapter = null;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position is used both to fetch the item and as the detail index, so adapter rows and the
		// items list must line up one to one.
		NewsItem item = (NewsItem) listAdapter.getItem(position);

		// Every exception is swallowed, so a failed startActivity, for example when no SMS app is
		// present, does nothing visible.
		try {
			if (item != null) {
				// A "dx" item's content becomes the SMS body, and the open is logged through
				// ArticleLogger.
				if (item.type.equals(SearchType.dx.name())) {
					Intent smsIntent = new Intent(Intent.ACTION_VIEW);
					smsIntent.putExtra("sms_body", item.content);
					smsIntent.setType("vnd.android-dir/mms-sms");
					startActivity(smsIntent);
					ArticleLogger.log(getDataManager(), item);
				}
				else {
					Intent detailIntent = IntentFactory.create(this, "com.wellato.android.yocai.detail");
					detailIntent.putExtra("detail", listAdapter.getItems());
					detailIntent.putExtra("index", position);
					startActivity(detailIntent);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (itemAdapter != null) {
			itemAdapter.notifyDataSetChanged();
		}
	}
}
