/*
 * Grid adapter over a list of CategoryItem, with each cell a centered TextView showing the
 * category name. CategoryClickListener reads the clicked item back through getItem, so positions
 * must match the list order.
 */
package com.wellato.android.yocai.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** 日历类别的格子：一格一个类别名 */
final class CategoryAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList categories;

	CategoryAdapter(CalendarCategoryPage page, Context context, ArrayList categories) {
		this.context = context;
		this.categories = categories;
	}

	public int getCount() {
		return categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Any TextView convertView is restyled in full before reuse, so new and recycled cells
		// look the same.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(8, 32, 8, 32);
		view.setTextColor(0xff222222);
		view.setText(((CategoryItem) categories.get(position)).name);
		return view;
	}
}
