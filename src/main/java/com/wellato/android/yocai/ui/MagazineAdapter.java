/*
 * Replaces the base title row with a two-line row showing name and description for each MenuItem2.
 * Paging and the footer row come from ListAdapterBase.
 */
package com.wellato.android.yocai.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.data2.MenuItem2;

/**
 * 微杂志（微博栏目）的列表：每行为栏目名与简介，每次 setItems 换成新的一页，末尾一行翻到下一页
 */
public final class MagazineAdapter extends ListAdapterBase {

	public MagazineAdapter() {
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Reusing convertView works because the base class gives the footer its own view type.
		final View view = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		// Items must be MenuItem2; the description falls back to summary when content is null.
		final MenuItem2 item = (MenuItem2) getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
		((TextView) view.findViewById(android.R.id.text2)).setText(item.content != null ? item.content : item.summary);
		return view;
	}
}
