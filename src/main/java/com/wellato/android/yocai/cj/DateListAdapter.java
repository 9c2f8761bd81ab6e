/*
 * Lists trading days for StockNewsAct, one line per DailyItem made of the date, four spaces, the
 * net position and the tons unit. setItems replaces the backing list by reference, and release
 * drops both the items and the page listener.
 */
package com.wellato.android.yocai.cj;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.DailyItem;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * 持仓的交易日列表：每行一个交易日与净持仓量（listener 是要下一页的去处）
 */
final class DateListAdapter extends BaseAdapter {

	private final StockNewsAct act;
	private ArrayList items = new ArrayList();
	private PageListener listener;

	DateListAdapter(StockNewsAct act) {
		this.act = act;
	}

	void setListener(PageListener listener) {
		this.listener = listener;
	}

	void setItems(ArrayList items) {
		// The caller's list is kept, not copied, so later changes to it show on the next notify.
		this.items = items;
		notifyDataSetChanged();
	}

	void release() {
		items = new ArrayList();
		listener = null;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView, and item_list_line must inflate to a
		// TextView or the cast fails.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(act).inflate(R.layout.item_list_line, parent, false);
		final DailyItem item = (DailyItem) items.get(position);
		view.setText(item.date + "    " + item.netPositionTons + "吨");
		return view;
	}
}
