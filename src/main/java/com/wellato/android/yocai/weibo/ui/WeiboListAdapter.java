/*
 * Row adapter for comment and repost lists, built on ListAdapterBase. Items are appended with
 * addItems. setOnLoadMoreListener hands its listener to the base as the page listener.
 */
package com.wellato.android.yocai.weibo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.ui.ListAdapterBase;
import com.wellato.android.yocai.ui.listener.OnLoadMoreListener;
import com.wellato.android.yocai.weibo.model.Weibo;

import java.util.ArrayList;

/**
 * 评论、转发的列表：每行为作者的昵称与文字；末尾一行翻到下一页
 */
final class WeiboListAdapter extends ListAdapterBase {

	WeiboListAdapter(int page) {
		super();
	}

	void addItems(ArrayList list) {
		addData(list);
	}

	void setOnLoadMoreListener(OnLoadMoreListener listener) {
		setPageListener(listener);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final View view = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		// Each item must be a Weibo, or the cast throws. A null user shows an empty name line.
		final Weibo weibo = (Weibo) getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(weibo.getUser() == null ? "" : weibo.getUser().getNick());
		((TextView) view.findViewById(android.R.id.text2)).setText(weibo.getText());
		return view;
	}
}
