/*
 * Lists ShareItem records from the list given at construction. It keeps a reference to that list,
 * so later changes to it show on the next getView. Row ids come from ShareItem.getId.
 */
package com.wellato.android.yocai.weibo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.model.ShareItem;

import java.util.ArrayList;

/**
 * 分享历史：每行为平台与时间、分享的文字
 */
final class ShareListAdapter extends BaseAdapter {

	private final ArrayList items;

	ShareListAdapter(ArrayList items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return ((ShareItem) items.get(position)).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		// Any platform other than tencent is labelled as Sina. The time is left out when createdAt
		// is null, and the text line shows item.text as it is.
		final ShareItem item = (ShareItem) items.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText((item.platform == WeiboPlatform.tencent ? "腾讯微博" : "新浪微博")
				+ (item.createdAt == null ? "" : "  " + item.createdAt));
		((TextView) view.findViewById(android.R.id.text2)).setText(item.text);
		return view;
	}
}
