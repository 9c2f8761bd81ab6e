/*
 * Base for pages built on a list. Once AbsHome.onCreate has inflated the subclass content, it
 * finds the ListView by android.R.id.list, falling back to R.id.act_list_list, and sends item
 * clicks to a ListItemClickHandler. setListMode can detach or restore that handler, and the list
 * and adapter references are cleared before the base teardown.
 */
package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestSender;

/**
 *基于ListView的抽象页面
 */
public abstract class AbsListHome extends AbsHome {

	ListView listView = null;
	private ListAdapter adapter = null;
	
	private final AdapterView.OnItemClickListener itemClickListener = new ListItemClickHandler(this);	
	
	protected void onListItemClick(final ListView list, final View view, final int position) {}
	
	/** 列表的点击是否交给 onListItemClick（不是时由页面自己接管或不处理） */
	protected final void setListMode(final boolean listMode) {
		// Does nothing when onCreate found no list; passing false leaves the list without any item
		// click listener.
		if (listView != null) {
			listView.setOnItemClickListener(listMode ? itemClickListener : null);
		}
	}

	protected final ListView getListView(){
		return listView;
	}

	/** 显示或藏起列表（内容里没有列表时什么也不做） */
	protected final void showListView(final boolean show) {
		if (listView != null) {
			listView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public final RequestSender getDataManager(){
		return dataManager;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If neither id matches, the listener call throws and the catch leaves listView null, so
		// getListView then returns null.
		try {
			listView = ((ListView) findViewById(android.R.id.list));
			if (listView == null) {
				// act_list 的列表
				listView = (ListView) findViewById(R.id.act_list_list);
			}
			listView.setOnItemClickListener(itemClickListener);
		} catch (final Exception e) {
			// the content layout may have no list view
		}
	}
	
	@Override
	protected void onDestroy() {
		listView = null;
		adapter = null;
		super.onDestroy();
	}
}
