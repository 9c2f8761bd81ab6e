/*
 * Shows the stored share history and lets the user remove one entry or clear all entries through a
 * context menu. onCreate loads every item once from ShareHistoryStore. Each menu action opens a
 * fresh store, deletes, and closes it, then updates the in-memory list and rebuilds the adapter
 * through showItems.
 */
package com.wellato.android.yocai.weibo.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.weibo.data.ShareHistoryStore;
import com.wellato.android.yocai.weibo.model.ShareItem;

import java.util.ArrayList;

public class ShareListAct extends ListActivity {
	private ShareHistoryStore database;
	private ShareListAdapter adapter;
	private ArrayList items = new ArrayList();

	/**
	 * Builds a new adapter on every call. It hides the empty view whenever the list is non-null,
	 * even when the list has no items.
	 */
	private void showItems(ArrayList items) {
		if (items != null) {
			adapter = new ShareListAdapter(items);
			getListView().setAdapter(adapter);
			findViewById(android.R.id.empty).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		// position indexes items directly, which matches because the adapter is built from this
		// same list.
		ShareItem shareItem = (ShareItem) items.get(position);
		switch (item.getItemId()) {
		// Ids 0 and 1 match the entries added in onCreateContextMenu.
		case 0:
			database = new ShareHistoryStore(ShareListAct.this);
			database.delete(shareItem.getId());
			database.close();
			items.remove(shareItem);
			showItems(items);
			break;
		case 1:
			database = new ShareHistoryStore(ShareListAct.this);
			database.deleteAll();
			database.close();
			items.clear();
			showItems(items);
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weibo_share_list);
		database = new ShareHistoryStore(ShareListAct.this);
		items = database.queryAll();
		// If queryAll returns null, the store stays open until onDestroy, and no context menu is
		// registered.
		if (items != null) {
			database.close();
			showItems(items);
			registerForContextMenu(getListView());
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Id 0 removes the pressed entry and id 1 clears all; both share order 1.
		menu.add(0, 0, 1, getResources().getString(R.string.menu_remove));
		menu.add(0, 1, 1, getResources().getString(R.string.menu_clear));
		menu.setHeaderTitle(R.string.option);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// database holds the last store opened here.
		if (database != null) {
			database.close();
		}
		adapter = null;
	}
}
