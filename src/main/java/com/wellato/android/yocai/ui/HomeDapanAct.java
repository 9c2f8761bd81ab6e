/*
 * Shows the home list of type 10 (the index list) with add and delete buttons. Each onResume drops
 * the adapter, sends a 2027 request with type 10 and refreshes the shared HomeDataManager. The
 * reply is reversed, put into a new AddListAdapter and handed to the manager. A successful delete
 * (2025) removes the item from the manager and posts a message to handler14. onStop releases the
 * manager, and onDestroy clears the list and the adapter.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home2.list.AddListAdapter;
import com.wellato.android.yocai.home2.list.HomeDataManager;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class HomeDapanAct extends AbsListHome implements View.OnClickListener {
	
	/*
	 *  大盘指数页
	 */
	
	AddListAdapter adapter22;// Adapter
	/**
	 * Obtained in onCreate from HomeDataManager.getInstance with the application context, and
	 * nulled in onDestroy.
	 */
	HomeDataManager manager;
	/**
	 * Holds the items in display order. onListItemClick indexes into it by position, so it must
	 * stay in step with the adapter.
	 */
	private ArrayList items;
	
	/**
	 * Receives message 2298132 after each successful delete.
	 */
	private final Handler handler14 = new HomeDapanHandler(this);//回调Handler
	
	// 重新加载数据
	static void reloadData(HomeDapanAct act) {
		// Does the same reload steps as onResume.
		act.adapter22 = null;
		act.showUserGuide();
		act.manager.refresh();
	}
	
	@Override
	protected void setupContent(FrameLayout frame) {
		frame.addView(getLayoutInflater().inflate(R.layout.act_list, null),
				fullScreenParams);
	}

	/*
	 * 数据获取
	 */
	@Override
	public void handleMessage(Message m) {
		switch (m.what) {
			
			case 2027:
					items = (ArrayList) m.obj; 
					// Inserting each item at index 0 reverses the order. Example: [A, B, C]
					// becomes [C, B, A].
					ArrayList items2 = new ArrayList();
					if(items != null && items.size() > 0) {
						for(int i = 0; i < items.size(); i++) {
							items2.add(0, ((HomeItem)items.get(i)));
						}
					}
					items = items2;
					
					if (items != null) {
						findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
    					adapter22 = new AddListAdapter(this);
						adapter22.setItems(items);
						getListView().setAdapter(adapter22);
						registerForContextMenu(getListView());
						manager.setAdapter(adapter22);
						manager.setItems(items);
					}
					
					// 编辑状态显示
					if(items != null && items.size() > 0) {
						// The delete button shows only when there is at least one item.
						findViewById(R.id.item_bar_del).setVisibility(View.VISIBLE);
					}else {
						findViewById(R.id.item_bar_del).setVisibility(View.GONE);
					}
					
					if(items != null && items.size() > 0) {
						findViewById(R.id.act_list_null).setVisibility(View.GONE);
					}else {
						// For an empty list, the progress bar gives way to the act_list_null
						// placeholder.
						findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
						findViewById(R.id.act_list_null).setVisibility(View.VISIBLE);
					}
				break;
				
			case 2025: 
				if(RequestParams.isSuccess(m)) {
					ToastUtil.show(R.string.delete_success); 
					HomeItem mItem = RequestParams.getItem(m);
					manager.removeItem(mItem);
					// The item is removed from the manager before handler14 is notified.
					handler14.sendEmptyMessage(2298132);
				}else {
					ToastUtil.show(R.string.delete_failed); 
				}
				break;
				
			default:
				super.handleMessage(m);
				break;
			
		}
	}
	
	/*
	 * 失败处理
	 */
	@Override
	public void handleError(Message message) {
		switch(message.what) {
			case 2027:
				// On a failed load, only a toast is shown and the progress bar hidden; the list is
				// left as it was.
				ToastUtil.show(R.string.data_stock_null);
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				break;
				
			default:
				super.handleError(message);
		}
		
	}
	
	/*
	 *  获取数据
	 */
	void showUserGuide(){
		Message msg = Message.obtain(null, 2027, null);
		// Type 10 is the same value this screen passes as TYPE to the add and delete screens.
		RequestParams.put("type", 10, msg);
		getDataManager().send(msg);
	}
	
	 // Item点击跳转到个股界面
	@Override
	protected void onListItemClick(ListView l, View v, int position) {
		// Clicks are ignored until a non-empty adapter is in place.
		if (adapter22 != null && !adapter22.isEmpty()) {
			final HomeItem mItem = (HomeItem) items.get(position);
			final MenuItem2 menuItem = new MenuItem2();
			menuItem.name = mItem.name;
			menuItem.code = mItem.code;
			// Reads the fullCode extra, the same extra HomeAddResultAct.myAddToHome puts on each
			// HomeItem's intent.
			menuItem.fullCode = mItem.intent.getStringExtra("fullCode");
			menuItem.flag = "1";
			menuItem.type = "dapan";
			
			Intent myIntent = IntentFactory.create(this, "com.wellato.android.yocai.cj_content");
			myIntent.putExtra("TYPE", ContentType.stock);
			myIntent.putExtra("data", menuItem);
			myIntent.putExtra("detail", true);
			startActivity(myIntent);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			
			case R.id.item_bar_add:
				Intent addIntent = IntentFactory.create(this, "com.wellato.android.yocai.homeadd"); 
				// The xw search type takes neither the gp nor the kt branch in HomeAddResultAct,
				// but TYPE 10 makes it send the "dapan" request.
				addIntent.putExtra("search_type", SearchType.xw);
				addIntent.putExtra("TYPE", 10);
				startActivity(addIntent);
				break;
				
			case R.id.item_bar_del:
				Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.del_home");
				intent.putExtra("TYPE", 10);
				startActivity(intent);
				break;
				
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 按钮
		findViewById(R.id.act_list_layout).setVisibility(View.GONE);
		findViewById(R.id.item_add_del_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.item_bar_add).setOnClickListener(this);
		findViewById(R.id.item_bar_del).setOnClickListener(this);
		
		this.initTitleBar();
		
		// 管理器
		manager = HomeDataManager.getInstance(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		// The list is cleared and the adapter released before the superclass teardown.
		if(items != null) {
			items.clear();
			items = null;
		}
		
		if(adapter22 != null) {
			adapter22.release();
			adapter22 = null;
		}
		manager = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 数据
		adapter22 = null;
		showUserGuide();
		
		manager.refresh();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The manager is released on every stop and refreshed again in onResume.
		manager.release();
	}

}
