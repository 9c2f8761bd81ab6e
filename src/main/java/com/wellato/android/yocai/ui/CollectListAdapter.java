/*
 * Adapter over the collected NewsItem list, showing each item's title and time on two lines.
 * getDetail hands out the same list object, so a detail page can page through all items.
 */
package com.wellato.android.yocai.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.data2.NewsItem;

import java.util.ArrayList;

/** CollectAct 的列表：每条收藏的资讯显示标题和时间 */
final class CollectListAdapter extends BaseAdapter {

	private final ArrayList items;

	CollectListAdapter(ArrayList items) {
		// A null list becomes an empty one, so getCount returns zero instead of failing.
		this.items = items == null ? new ArrayList() : items;
	}

	/** 整个收藏列表，交给详情页逐页浏览 */
	ArrayList getDetail() {
		// Returns the backing list itself, not a copy, so changes made by the caller affect this
		// adapter too.
		return items;
	}

	NewsItem getNews(int position) {
		// Unchecked cast, so every element must be a NewsItem.
		return (NewsItem) items.get(position);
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
			// Inflated with the parent's context only when no recycled row is offered.
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final NewsItem item = getNews(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.time);
		return convertView;
	}
}
