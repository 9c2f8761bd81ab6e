/*
 * List adapter over WeiboUser items, built on ListAdapterBase, with thin wrappers to append a
 * page, replace all items and set the load-more listener.
 */
package com.wellato.android.yocai.weibo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.ui.ListAdapterBase;
import com.wellato.android.yocai.ui.listener.OnLoadMoreListener;
import com.wellato.android.yocai.weibo.model.WeiboUser;

import java.util.ArrayList;

/**
 * 微博用户的列表：每行为昵称与用户名；末尾一行翻到下一页
 */
final class AccountListAdapter extends ListAdapterBase {

	AccountListAdapter(int page) {
		super();
	}

	void addItems(ArrayList list) {
		addData(list);
	}

	void replaceItems(ArrayList list) {
		setItems(list);
	}

	void setOnLoadMoreListener(OnLoadMoreListener listener) {
		setPageListener(listener);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; otherwise it inflates the platform's two-line
		// layout.
		final View view = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		// Items must be WeiboUser; text1 shows the nick and text2 the name.
		final WeiboUser user = (WeiboUser) getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(user.getNick());
		((TextView) view.findViewById(android.R.id.text2)).setText(user.getName());
		return view;
	}
}
