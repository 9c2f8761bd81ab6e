/*
 * Keeps AnnounceItem rows in its own list and shows each title in an item_list_line TextView.
 * addItems appends, and insertItem and removeItem change one position, each followed by
 * notifyDataSetChanged. release clears the list without notifying.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.AnnounceItem;

import java.util.ArrayList;

/**
 * 公告列表：每行一条公告的标题（“下一页”也是一行，由 AnnouncePage 插入）
 */
final class AnnounceAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<AnnounceItem> items = new ArrayList<AnnounceItem>();

	AnnounceAdapter(Context context) {
		this.context = context;
	}

	void addItems(ArrayList<AnnounceItem> list) {
		// Appends, so successive pages accumulate, and a null list throws.
		items.addAll(list);
		notifyDataSetChanged();
	}

	void insertItem(int position, AnnounceItem item) {
		// position must lie between 0 and the current size, or the list throws
		// IndexOutOfBoundsException.
		items.add(position, item);
		notifyDataSetChanged();
	}

	void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	void release() {
		// No notifyDataSetChanged here, so an attached list view keeps its old row count until the
		// next change is notified.
		items.clear();
	}

	public int getCount() {
		return items.size();
	}

	public AnnounceItem getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is a TextView, so the inflated layout's root must itself
		// be a TextView for the cast to hold.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(context).inflate(R.layout.item_list_line, parent, false);
		view.setText(getItem(position).title);
		return view;
	}
}
