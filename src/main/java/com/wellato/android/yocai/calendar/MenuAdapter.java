/*
 * List adapter that shows each entry of the given list as one padded TextView. It reuses any
 * TextView passed in as convertView, and it does not copy the list it is given.
 */
package com.wellato.android.yocai.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** 日历菜单（用户菜单与可加的菜单）的列表：一行一个菜单名 */
final class MenuAdapter extends BaseAdapter {

	private final CalendarHome home;
	private final ArrayList items;

	MenuAdapter(CalendarHome home, ArrayList items) {
		this.home = home;
		this.items = items;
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
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(home);
		view.setPadding(16, 16, 16, 16);
		// String.valueOf lets any object serve as a menu entry, and a null entry shows the text
		// null instead of throwing.
		view.setText(String.valueOf(items.get(position)));
		return view;
	}
}
