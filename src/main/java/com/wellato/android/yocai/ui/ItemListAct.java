/*
 * Shows a list of NewsItem loaded page by page through the data manager. The request template
 * Message comes from the "request" extra. Each request copies it and adds urlnumber, is_old and
 * page. Replies with what 5003, 5022 or 5023 fill an EmptyAdapter, created on the first successful
 * reply. The last item's id becomes the next urlNumber, and a reply shorter than pageSize stops
 * further loading. A click opens the SMS composer for "dx" items, or otherwise the detail screen
 * with the whole list. Menu, option and key events go to the parent activity when one exists.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.OnLoadMoreListener;
import com.wellato.android.yocai.util.ArticleLogger;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * 通用的列表控件
 * 列表显示增量自动加载，同时可以通过 Intent 控制其功能参数
 * 
 */
public class ItemListAct extends AbsListHome implements View.OnClickListener, OnLoadMoreListener { 

	/**
	 * Sent as is_old. It starts at "7" and becomes "8" once a page shorter than pageSize arrives.
	 */
	private String isOldFlag = "7";
	
	/**
	 * Sent as urlnumber. It starts at "0" and afterwards holds the id of the last item received.
	 */
	public String urlNumber = "0";
	
	public boolean noMoreData = false;
	
	public int currentPage = 1;
	
	/**
	 * A reply with fewer items than this, 24, means there is no more data.
	 */
	private int pageSize = Integer.parseInt("24");
	
	protected EmptyAdapter listAdapter;
	
	/** 请求头 */
	private Message requestMessage;
	
	private void sendRequest(String urlNumber, int currentPage){
		// Message.obtain copies the template, so parameters are added to the copy and the template
		// stays reusable. requestMessage must already be set, which onCreate does before the first
		// call.
		Message msg = Message.obtain(requestMessage);
		RequestParams.put("urlnumber", urlNumber, msg);
		RequestParams.put("is_old", isOldFlag, msg);
		RequestParams.put("page", String.valueOf(currentPage), msg);
		getDataManager().send(msg);
	}
	
	@Override
	public final void loadPage(int page){
		requestMessage.getData();
		currentPage = page;
		sendRequest(urlNumber, page);
	}
	
	@Override
	protected final void setupContent(FrameLayout parentView) {
		parentView.addView(getLayoutInflater().inflate(R.layout.act_item_list, null), fullScreenParams);
	}
	
	@Override
	protected final void onListItemClick(ListView l, View v, int position) {
		// Clicks are ignored until the adapter exists and holds items.
		if(listAdapter == null || listAdapter.isEmpty())
			return;
		NewsItem item = (NewsItem) listAdapter.getItem(position);
		if(item != null){
			// Any exception here is swallowed, for example a null type, so the click does nothing.
			try{
				if(item.type.equals(SearchType.dx.name())){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("sms_body", item.content);
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);
					ArticleLogger.log(getDataManager(), item);
				}else{
					Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.detail");
					// "detail" and "index" are the extras ItemDetailAct reads for its list and
					// start page.
					intent.putExtra("detail", listAdapter.getItems());
					intent.putExtra("index", (int) position);
					startActivity(intent);
				}
			}catch(Exception e){}
		}
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		case 5003:
		case 5022:
		case 5023: {
			ResponseData rs = (ResponseData) message.obj;
			// Success requires code "200" and non-null data. Example: 24 items keep noMoreData
			// false and set urlNumber to the 24th id. 10 items set noMoreData and switch isOldFlag
			// to "8". An empty list shows a toast and also counts as no more data.
			if(rs != null && TextUtils.equals(rs.code, "200") && rs.data != null) {
				@SuppressWarnings("unchecked")
				ArrayList<NewsItem> content = (ArrayList<NewsItem>) rs.data;
				if(content.size() > 0){
					urlNumber = content.get(content.size() -1).id;
				} else {
					ToastUtil.show(R.string.data_null);
				}
				
				findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
				if(content.size() < pageSize){
					noMoreData = true;
				} else {
					noMoreData = false;
				}
				// The adapter is created and attached only on the first successful reply, so the
				// failure paths below check it for null.
				if(listAdapter == null) {
					listAdapter = new EmptyAdapter();
					this.getListView().setAdapter(listAdapter);
					listAdapter.setOnLoadMoreListener(this);
					listAdapter.showLoading();
				}
				if(noMoreData){
					isOldFlag = "8";
				}
				listAdapter.addItems(content, noMoreData);
			} else {
				// Failure code or missing data: the adapter, if any, shows its failed state and
				// the progress bar is hidden.
				if(listAdapter != null) {
					listAdapter.showLoadFailed();
				}
				this.findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			}
			break;
		}
		default: super.handleMessage(message);
		}
	}
	
	@Override
	public final void handleError(Message message) {
		// Network errors for the same three request types show the failed state and a toast.
		switch(message.what) {
		case 5003:
		case 5022:
		case 5023: {
			if(listAdapter != null){
				listAdapter.showLoadFailed();
			}
			ToastUtil.show(R.string.network_error);
			this.findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			break;
		}
		default: super.handleError(message);
		}
	}

	@Override
	protected final boolean shouldShowUserGuide() {
		// True only when IS_SEARCH is set and neither IS_MORE nor IS_SIMPLE is.
		Intent intent = getIntent();
		return !intent.getBooleanExtra("IS_MORE", false)
				&& !intent.getBooleanExtra("IS_SIMPLE", false)
				&& intent.getBooleanExtra("IS_SEARCH", false);
	}

	/**
	 * 配置好请求相关数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String t = this.getIntent().getStringExtra("title");
		setTitleText(t);
		
		// The title bar is shown unless "show_title" is explicitly false.
		boolean showTitle = this.getIntent().getBooleanExtra("show_title", true);
		if(showTitle){
			setTitleBarVisible(true);
		} else {
			setTitleBarVisible(false);
		}
		
		setHeaderButtonVisible(false);

		Intent intent = getIntent();
		// The template must be read before the first sendRequest below, which uses it.
		requestMessage = (Message) intent.getParcelableExtra("request");
		
		sendRequest(urlNumber, currentPage);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// When hosted inside a parent activity, menu handling is delegated to the parent.
		if(getParent() != null) {
			return getParent().onCreateOptionsMenu(menu);
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the request template and releases the adapter. Both are nulled so later
		// callbacks see them as absent.
		if(requestMessage != null) {
			requestMessage.recycle();
			requestMessage = null;
		}
		if(listAdapter != null) {
			listAdapter.release();
			listAdapter = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if(getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		if(getParent() != null) {
			return getParent().onOptionsItemSelected(item);
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the list on return, in case item state changed while away.
		if(listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.item_loading_refresh:
			// The refresh button retries with the current urlNumber and page.
			sendRequest(urlNumber, currentPage);
			break;
		default:
			break;
		}
	}
	
}
