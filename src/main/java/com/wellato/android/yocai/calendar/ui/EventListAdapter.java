/*
 * Renders each Map row as a two-line TextView, choosing event or data fields by the dataMode flag
 * fixed at construction. The today flag affects only data rows that have no actual value.
 */
package com.wellato.android.yocai.calendar.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 一天的事件（时间、标题、内容）或数据（时间、名称、前值、预测、公布值）的列表；
 * 今天的数据还没有公布值时显示“待公布”
 */
public class EventListAdapter extends BaseAdapter {

	private final ArrayList items;
	private final boolean dataMode;
	private final boolean today;

	public EventListAdapter(ArrayList items, boolean dataMode, boolean today) {
		this.items = items;
		this.dataMode = dataMode;
		this.today = today;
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

	private static String text(Map row, String key) {
		Object value = row.get(key);
		// A missing key or a null value shows as an empty string rather than "null".
		return value == null ? "" : value.toString();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled TextView, and any other kind of view is replaced with a new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setPadding(16, 16, 16, 16);
		view.setTextColor(0xff222222);
		Map row = (Map) items.get(position);
		if (dataMode) {
			String actual = text(row, "actual");
			// An empty actual stays empty on other days. Today it shows 待公布, as in "08:30  CPI\n前值
			// 2.1  预测 2.0  公布 待公布".
			if (actual.length() == 0 && today) {
				actual = "待公布";
			}
			view.setText(text(row, "time") + "  " + text(row, "name") + "\n前值 " + text(row, "previous") + "  预测 "
					+ text(row, "forecast") + "  公布 " + actual);
		} else {
			view.setText(text(row, "time") + "  " + text(row, "title") + "\n" + text(row, "content"));
		}
		return view;
	}
}
