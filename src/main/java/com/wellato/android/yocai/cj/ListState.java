/*
 * Reads StockSandTableAct.historyItems on every call, so deletions made there show after
 * notifyDataSetChanged. Each row displays a DeduceRecord's time.
 */
package com.wellato.android.yocai.cj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.data2.DeduceRecord;

/**
 * 推演历史的列表：一行一条记录（存的时间），按 StockSandTableAct 的 historyItems。
 */
final class ListState extends BaseAdapter {

	private final Context context;
	private final StockSandTableAct screen;

	ListState(Context context, StockSandTableAct screen) {
		this.context = context;
		this.screen = screen;
	}

	@Override
	public int getCount() {
		// A null historyItems counts as zero rows instead of failing.
		return screen.historyItems == null ? 0 : screen.historyItems.size();
	}

	@Override
	public Object getItem(int position) {
		return screen.historyItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextView row = convertView instanceof TextView ? (TextView) convertView
				: (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
		row.setText(((DeduceRecord) getItem(position)).time);
		return row;
	}
}
