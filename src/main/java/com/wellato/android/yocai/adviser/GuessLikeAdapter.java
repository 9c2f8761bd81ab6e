/*
 * Backs the guess-you-like list, where each row shows the title of one ListEntry in a TextView.
 * setData swaps in a new list. release puts an empty list in its place and drops the page
 * listener, so getCount still works afterwards.
 */
package com.wellato.android.yocai.adviser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.ListEntry;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * 猜你喜欢的列表：一行一个报告标题。
 */
final class GuessLikeAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<ListEntry> data = new ArrayList<ListEntry>();
	private PageListener pageListener;

	GuessLikeAdapter(Context context) {
		this.context = context;
	}

	void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	void setData(ArrayList<ListEntry> list) {
		// Keeps the caller's list by reference and does not call notifyDataSetChanged itself.
		data = list;
	}

	void release() {
		data = new ArrayList<ListEntry>();
		pageListener = null;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is a TextView. Otherwise it inflates item_list_line with
		// the parent for layout params, without attaching it.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(context).inflate(R.layout.item_list_line, parent, false);
		view.setText(data.get(position).title);
		return view;
	}
}
