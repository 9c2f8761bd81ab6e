/*
 * Lists the smart-pick signal entries held in the activity's items list. Each row is inflated from
 * item_stock_choose and given its own background, icon and title. The count and the rows are read
 * from the activity on every call, so changing act.items and notifying the adapter is enough to
 * refresh it.
 */
package com.wellato.android.yocai.cj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

/**
 * 智能选股的四类信号：图标、标题，各行自己的圆角背景
 */
final class StockChooseAdapter extends BaseAdapter {
	private final StockChooseListAct act;
	private final Context context;

	StockChooseAdapter(StockChooseListAct act, Context context) {
		this.act = act;
		this.context = context;
	}

	public int getCount() {
		// Reads the activity's list on each call, so that list must not be null.
		return act.items.size();
	}

	public Object getItem(int position) {
		return act.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_stock_choose, parent, false);
		MenuItem2 item = (MenuItem2) getItem(position);
		// Set on every bind, because a recycled row would otherwise keep the previous item's
		// background.
		view.setBackgroundResource(item.backgroundRes);
		((ImageView) view.findViewById(R.id.item_stock_choose_icon)).setImageResource(item.iconRes);
		((TextView) view.findViewById(R.id.item_stock_choose_title)).setText(item.title);
		return view;
	}
}
