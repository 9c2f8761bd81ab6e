/*
 * Lists the items stored through FavoriteDbHelper, lets the user toggle rows, and on confirm
 * deletes the selected rows and reloads the list; the other bar closes the screen with
 * RESULT_CANCELED. A helper is opened for each database operation and closed once it finishes. No
 * adapter is created when the list is empty, so the confirm button then only shows the no-data
 * toast.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.db.FavoriteDbHelper;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class StockModelItemDelAct extends AbsListHome implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout addBar;

	private LinearLayout cancelBar;

	private TextView addText;

	private TextView cancelText;

	private StockModelDelAdapter adapter;

	/**
	 * A snapshot taken from the adapter on each confirm; onDestroy clears it.
	 */
	private ArrayList selectedItems;

	private ArrayList items;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Despite its id, this bar is the confirm action; onCreate relabels it with the ok text.
		case R.id.item_bar_add:

			// 列表为空时不会创建适配器
			selectedItems = adapter != null ? adapter.getSelectedItems() : null;
			if (selectedItems != null && selectedItems.size() > 0) {
				FavoriteDbHelper black_list_db_helper = new FavoriteDbHelper(this);
				if (black_list_db_helper.deleteItems(selectedItems)) {
					ToastUtil.show("删除成功");

					// Re-queries after a successful delete, so the list shows what the database
					// now holds rather than a locally edited copy.
					items = black_list_db_helper.queryItems();
					adapter.updateItems(items);
				} else {
					ToastUtil.show("删除失败");
				}
				// The helper is closed whether or not the delete succeeded.
				black_list_db_helper.close();
			} else {
				ToastUtil.show(R.string.delete_no_data);
			}
			break;
		case R.id.item_bar_del:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleBar();

		setBackExitEnabled(false);

		((TextView) findViewById(R.id.act_list_title)).setText(R.string.select_stock_model_title_del);
		findViewById(R.id.item_add_del_bar).setVisibility(View.VISIBLE);
		addBar = (LinearLayout) findViewById(R.id.item_bar_add);
		addBar.setOnClickListener(this);
		cancelBar = (LinearLayout) findViewById(R.id.item_bar_del);
		cancelBar.setOnClickListener(this);
		addText = (TextView) findViewById(R.id.item_bar_add_text);
		addText.setText(R.string.ok);
		cancelText = (TextView) findViewById(R.id.item_bar_del_text);
		cancelText.setText(R.string.cancel);
		findViewById(R.id.item_bar_add_icon).setVisibility(View.GONE);
		findViewById(R.id.item_bar_del_icon).setVisibility(View.GONE);

		FavoriteDbHelper db_helper = new FavoriteDbHelper(this);
		items = db_helper.queryItems();

		// With no items the progress bar stays visible and no adapter or click listener is set.
		if (items == null || items.isEmpty()) {
		} else {

			// 进度条隐藏
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);

			// The adapter is created once; if one already exists, only its data is replaced.
			if (adapter == null) {
				adapter = new StockModelDelAdapter(this, items);
				getListView().setAdapter(adapter);
				getListView().setOnItemClickListener(this);
			} else {
				adapter.updateItems(items);
			}
		}

		db_helper.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the adapter and empties both lists, so nothing held here outlives the activity.
		if (adapter != null) {

			adapter.release();
			adapter = null;
		}
		if (items != null) {

			items.clear();
		}
		if (selectedItems != null) {

			selectedItems.clear();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only clicks on act_list_list toggle selection, and only when an adapter exists.
		switch (parent.getId()) {
		case R.id.act_list_list:
			if (adapter != null) {
				adapter.toggleSelection(position);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void setupContent(FrameLayout parent) {
		parent.addView(getLayoutInflater().inflate(R.layout.act_list, null), fullScreenParams);
	}
}
