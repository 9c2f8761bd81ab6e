/*
 * Row of category names for a grid with one highlighted cell. a(int) moves the highlight and
 * redraws, and a() returns the highlighted MenuItem2. getView styles each cell by whether its
 * position equals the selected index.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.data2.MenuItem2;

import java.util.ArrayList;

/** CustomUrlAct 的类目条：一行排开的类目名，选中的一个高亮 */
final class CategoryGridAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList items;
	/**
	 * Index into items. It starts at the first category, so calling a() on an empty list fails.
	 */
	private int selected = 0;

	CategoryGridAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/** 选中第 index 个类目 */
	void a(int index) {
		selected = index;
		notifyDataSetChanged();
	}

	/** 选中的类目 */
	MenuItem2 a() {
		// Unchecked cast, so every element must be a MenuItem2.
		return (MenuItem2) items.get(selected);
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
		// Cells are plain TextViews built in code, so any recycled TextView can be reused.
		final TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 10, 0, 10);
		view.setText(((MenuItem2) items.get(position)).name);
		// Both colors are set on every bind, because a recycled cell may have been the highlighted
		// one last time.
		view.setTextColor(position == selected ? 0xffffffff : 0xff333333);
		view.setBackgroundColor(position == selected ? 0xff2a5caa : 0x00000000);
		return view;
	}
}
