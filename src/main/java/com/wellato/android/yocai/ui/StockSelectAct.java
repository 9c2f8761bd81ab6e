/*
 * Lists the user's favourite stocks read through FavoriteDbHelper, above an add/delete bar whose
 * buttons open the model market screen or the item delete screen. onCreate loads the list and
 * binds StockListAdapter; onResume queries the database again and passes the new list to the
 * adapter, so changes made on those screens show on return.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.db.FavoriteDbHelper;

import java.util.ArrayList;

/**
 * 在此界面添加或删除自选股
 */
public class StockSelectAct extends AbsListHome implements OnClickListener {
	private LinearLayout addButton, deleteButton;
	private ListView stockListView;
	/**
	 * onResume re-queries only while this is non-null, that is after onCreate has assigned it.
	 */
	private ArrayList stocks;
	private StockListAdapter adapter31;

	@Override
	protected final void setupContent(FrameLayout parent) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.act_list, null);
		parent.addView(view, fullScreenParams);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.item_bar_add:
			intent = new Intent(this, StockModelMarketAct.class);
			break;
		case R.id.item_bar_del:
			intent = new Intent(this, StockModelItemDelAct.class);
			break;
		}
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleBar();

		setLoading(false);
		
		// Shows the add/delete bar and hides act_list_layout and the progress bar, since the list
		// is read synchronously from the database.
		findViewById(R.id.item_add_del_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.act_list_layout).setVisibility(View.GONE);
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		
		addButton = (LinearLayout) findViewById(R.id.item_bar_add);
		addButton.setOnClickListener(this);
		addButton.setVisibility(View.VISIBLE);
		
		deleteButton = (LinearLayout) findViewById(R.id.item_bar_del);
		deleteButton.setOnClickListener(this);
		deleteButton.setVisibility(View.VISIBLE);

		stockListView = getListView();
		stockListView.setOnItemClickListener(new StockItemClickListener(this));
		
		// The helper is closed right after the query; only the returned list is kept.
		FavoriteDbHelper helper = new FavoriteDbHelper(this);
		stocks = helper.queryItems();
		helper.close();
		
		adapter31 = new StockListAdapter(this, this, stocks);
		stockListView.setAdapter(adapter31);
		
		stocks.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter gets the freshly queried list through updateData instead of being rebuilt.
		if (stocks != null) {
			FavoriteDbHelper helper = new FavoriteDbHelper(this);
			stocks = helper.queryItems();
			helper.close();
			if (adapter31 != null) {
				adapter31.updateData(stocks);
			}
		}
	}
}
