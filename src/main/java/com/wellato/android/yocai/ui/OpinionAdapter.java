/*
 * Lists stock opinions as two-line rows, with source and time on top and content below. The rows
 * come from the adapter's own copy of the items it is given.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.Opinion;

import java.util.ArrayList;

/** 个股简评：来源、日期，下面是内容 */
class OpinionAdapter extends BaseAdapter {

	private final Activity act;
	private final ArrayList items = new ArrayList();

	OpinionAdapter(Activity act, ArrayList items) {
		this.act = act;
		// The elements are copied into the adapter's own list, so later changes to the caller's
		// list do not reach the adapter until refresh is called.
		this.items.addAll(items);
	}

	/** append 为 false 时换掉原有的条目 */
	void refresh(ArrayList data, boolean append) {
		// With append false the data replaces the rows; with append true it is added after them.
		// Either way the list redraws.
		if (!append) {
			items.clear();
		}
		items.addAll(data);
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.item_two_line_text, parent, false);
		}
		// The top line joins group and time with two spaces, so group A and time 09:30 show as "A
		// 09:30".
		Opinion item = (Opinion) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.group + "  " + item.time);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.content);
		return convertView;
	}
}
