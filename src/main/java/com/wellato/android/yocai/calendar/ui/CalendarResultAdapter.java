/*
 * Shows a replaceable list of MenuItem2 rows as name(code) with an add button. A click hands that
 * row's item and the adapter's fixed key to the listener through addToHome.
 */
package com.wellato.android.yocai.calendar.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.ui.HomeAddResultAct;

import java.util.ArrayList;

/** 可加入首页的条目（搜索或菜单的结果）：名称（代码）与“添加”；添加时按 key 加入 */
public class CalendarResultAdapter extends BaseAdapter {

	private final HomeAddResultAct act;
	private final int key;
	private HomeAddResultAct listener;
	/**
	 * This is a raw list, and getView casts each element to MenuItem2, so any other element type
	 * throws ClassCastException.
	 */
	private ArrayList items = new ArrayList();

	public CalendarResultAdapter(HomeAddResultAct act, int key) {
		this.act = act;
		this.key = key;
	}

	public void setListener(HomeAddResultAct listener) {
		this.listener = listener;
	}

	/** 换成这一页的条目 */
	public void setItems(ArrayList items) {
		// The given list is kept by reference, not copied.
		this.items = items;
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
			convertView = LayoutInflater.from(act).inflate(R.layout.item_home_add_result, parent, false);
		}
		final MenuItem2 item = (MenuItem2) getItem(position);
		((TextView) convertView.findViewById(R.id.item_home_add_result_name)).setText(item.name + "(" + item.code + ")");
		// The click listener is re-attached on every bind so that a recycled row adds its current
		// item. When no listener is set, the click does nothing.
		convertView.findViewById(R.id.item_home_add_result_add).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.addToHome(item, key);
				}
			}
		});
		return convertView;
	}
}
