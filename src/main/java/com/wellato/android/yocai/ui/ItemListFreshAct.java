/*
 * Shows news items in a flip view and loads them in batches from a request Message passed in the
 * intent. requestPage copies that template, adds the urlnumber, is_old and page params, and sends
 * it through the data manager. handleMessage (what 5003) splits each batch into up to four flip
 * pages of up to six items, with image items moved to the front. onPageChanged asks for the next
 * batch as the reader flips on. urlNumber and oldFlag are taken from one response and sent with
 * the next request.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.widget.FlipView;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class ItemListFreshAct extends AbsHome implements ItemClickListener, PageChangeListener {
	
	private FlipView flipView;

	private ItemListAdapter listAdapter;

	/**
	 * Template from the "request" intent extra; every request works on a new Message obtained from
	 * it, so the params added in requestPage belong to that request only.
	 */
	private Message requestMessage;

	/**
	 * Sent as is_old; switches from "7" to "8" once a batch comes back smaller than pageSize, and
	 * never switches back.
	 */
	private String oldFlag = "7";

	/**
	 * Sent as urlnumber; replaced after each non-empty batch by the urlNumber of its last item.
	 */
	public String urlNumber = "0";

	public boolean pendingRefresh = false;

	public boolean endReached = false;

	private HomeItemInfo packData;

	private FrameLayout container = null;
	
	/**
	 * One batch fills four flip pages of six items, so 24 items; a batch shorter than this sets
	 * endReached.
	 */
	private int pageSize = Integer.parseInt("24");

	/**
	 * Starts at 1 and grows by each batch's size; getPageCount turns it into the total page count
	 * passed to the flip view.
	 */
	private int itemCount = 1;
	
	private int totalPages = 1;

	/**
	 * Highest batch already asked for; onPageChanged asks only for higher ones, and handleError
	 * lowers it after a failed request.
	 */
	private int lastRequestedPage = 1;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTitleBarVisible(false);
		
		initTitleBar();
		
		requestMessage = (Message) getIntent().getParcelableExtra("request");
		packData = (HomeItemInfo) getIntent().getSerializableExtra("pack");
		// Batch 1 is requested here, and lastRequestedPage already starts at 1, so onPageChanged
		// never asks for it again.
		requestPage(1);
	}

	private void requestPage(int page) {
		Message msg = Message.obtain(requestMessage);
		RequestParams.put("urlnumber", urlNumber, msg);
		RequestParams.put("is_old", oldFlag, msg);
		RequestParams.put("page", page, msg);
		getDataManager().send(msg);
	}

	@Override
	public void onPageChanged(int index) {
		// Worked numbers: index 5 asks for page 2, index 9 for page 3, each only once unless
		// its request failed. Other indexes send nothing.
		if ((index % 4) == 1) { // each request fills four pages
			int page = (index / 4) + 1;
			if (page > lastRequestedPage) {
				lastRequestedPage = page;
				requestPage(page);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5003: {
			ResponseData response = (ResponseData) msg.obj;
			if (response != null && TextUtils.equals(response.code, "200")
					&& response.data != null) {
				ArrayList<NewsItem> list = (ArrayList<NewsItem>) response.data;
				if (list.size() > 0) {
					urlNumber = list.get((list.size() - 1)).urlNumber;// url number of the last item
					// The batch number this response answers, read back from the params carried by
					// the same message.
					int request_page_index = RequestParams.getInt("page", msg);
					if (list.size() < pageSize) {
						endReached = true;
					}else{
						endReached = false;						
					}
					
					itemCount = itemCount + list.size();
					totalPages = ItemListAdapter.getPageCount(itemCount)+1;			
					flipView.setTotalPage(totalPages);
					
					if (endReached) {
						oldFlag = "8";
					}
					
					// Batch b fills flip pages (b-1)*4+1 to (b-1)*4+4. For example, batch 2 with
					// 24 items puts items 0-5 on page 5, items 6-11 on page 6, items 12-17 on page
					// 7 and items 18-23 on page 8. Batch 1 with 10 items fills page 1 with six
					// items and page 2 with four, and sets no pages 3 and 4.
					int index = 0;
					for(int i=0;i< 4;i++){
						if(list.size()> index){
							ArrayList<NewsItem> mList = new ArrayList<NewsItem>();
							for(int j=0;j< 6 && list.size() > index;index ++,j++){
								mList.add((NewsItem)list.get(index));
							}
							listAdapter.setPage((request_page_index - 1)
									* 4+i + 1, sortValidFirst(mList));
						}
					}
					
				} else {
					ToastUtil.show(R.string.data_null);
				}
			} else {
				ToastUtil.show(getString(R.string.data_null));
			}
		}

		break;

		default:
			super.handleMessage(msg);
		}
	}

	/**
	 * Moves each item that has a non-empty imageUrl other than the text "null" to the front, in
	 * place. Each move shifts only the items before i, so the loop still visits every item once.
	 * The image items end up in reverse order: for [A no image, B image, C image] the result is
	 * [C, B, A].
	 */
	private static ArrayList sortValidFirst(ArrayList<NewsItem> list) {
		for (int i = 0; i < list.size(); i++) {
			NewsItem info = (NewsItem) list.get(i);
			if (info != null && !TextUtils.isEmpty(info.imageUrl) && !TextUtils.equals(info.imageUrl, "null")) {
				list.remove(info);
				list.add(0, info);
			}
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		// The adapter is released before the references go away, and before the superclass tears
		// down.
		if (listAdapter != null) {
			listAdapter.release();
			listAdapter = null;
		}
		flipView = null;
		super.onDestroy();
	}

	@Override
	protected void setupContent(FrameLayout parent) {
		container  = parent;
		flipView = new FlipView(ItemListFreshAct.this);
		// A new FlipView is made on each call, but the adapter and its listeners are made only on
		// the first one.
		if (listAdapter == null) {
			listAdapter = new ItemListAdapter(ItemListFreshAct.this);
			flipView.setAdapter(listAdapter);
			listAdapter.setPageChangeListener((PageChangeListener)this);
			listAdapter.setItemClickListener((ItemClickListener)this);
		}
		parent.addView(flipView, fullScreenParams);
	}

	@Override
	public void openDetail(ArrayList list, int index) {
		// Opens the detail screen with the tapped page's list and the index of the tapped item in
		// it.
		Intent i = IntentFactory.create(this, "com.wellato.android.yocai.detail");
		i.putExtra("detail", list);
		i.putExtra("index", index);
		startActivity(i);
	}

	@Override
	public void handleError(Message msg) {
		switch (msg.what) {
		case 5003:
			ToastUtil.show(R.string.network_error);
			// A failed page may be asked for again when its flip page is shown next.
			lastRequestedPage = Math.min(lastRequestedPage, RequestParams.getInt("page", msg) - 1);
			break;
		default:
			break;
		}
		
		super.handleError(msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When PackContentAct.getInstance() returns an activity, menu, item and key handling go
		// to it instead of this one.
		final PackContentAct act = PackContentAct.getInstance();
		if(act!=null){
			return act.onCreateOptionsMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final PackContentAct act = PackContentAct.getInstance();
		if(act!=null){
			return act.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final PackContentAct act = PackContentAct.getInstance();
		if(act!=null){
			return act.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);	
	}

}
