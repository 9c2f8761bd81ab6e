/*
 * Base for pages built on an expandable list. After AbsHome.onCreate has placed the subclass
 * content, it finds the expandable list by android.R.id.list and sends child clicks to one shared
 * ChildClickHandler. Its list and adapter references are cleared before the base teardown runs.
 */
package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.wellato.android.yocai.network.RequestSender;

/**
 *基于ExpandableListView的抽象页面
 */
public abstract class AbsExpandableListHome extends AbsHome {

	private ExpandableListView listView = null;
	private BaseExpandableListAdapter adapter = null;
	
	private ExpandableListView.OnChildClickListener childClickListener = new ChildClickHandler(this);
	
	protected final ExpandableListView getExpandableListView(){
		return listView;
	}
	
	@Override
	public final RequestSender getDataManager(){
		return dataManager;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so the content from setupContent already exists. A
		// missing or mismatched view makes this block throw, and the catch leaves listView null.
		try {
			listView = ((ExpandableListView) findViewById(android.R.id.list));
			listView.setOnChildClickListener(childClickListener);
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
