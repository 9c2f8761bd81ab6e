/*
 * Lists the questions and replies of CommunicateToAuthorAct. Each StockInfo shows its account and
 * time on the first line and its content on the second. setData replaces the whole list in place.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockInfo;

import java.util.ArrayList;

/** 对话作者：向模型作者的提问与回复，谁（时间）和内容 */
class ReplyAdapter extends BaseAdapter {

	private final CommunicateToAuthorAct act;
	/**
	 * The adapter owns this list: the constructor and setData copy the elements in, so later
	 * changes to a caller's list do not reach it.
	 */
	private final ArrayList items = new ArrayList();

	ReplyAdapter(CommunicateToAuthorAct act, View.OnClickListener listener, ArrayList items) {
		this.act = act;
		// The given list must not be null, because addAll reads it directly.
		this.items.addAll(items);
	}

	/**
	 * Returns the adapter's own list. Changes made through it appear only after
	 * notifyDataSetChanged.
	 */
	ArrayList getData() {
		return items;
	}

	/** 换上这些条目；next 为还有没有下一页（本页不分页） */
	void setData(ArrayList data, boolean next) {
		// The list is cleared and refilled in place, so a list obtained earlier from getData stays
		// the live one.
		items.clear();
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
		// Every element must be a StockInfo, or this cast fails.
		StockInfo item = (StockInfo) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.account + "  " + item.time);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.content);
		return convertView;
	}
}
