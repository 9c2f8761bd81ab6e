/*
 * Lists saved models, each a string map, showing "name" and "intro" in a two-line row. Rows are
 * inflated through the activity's layout inflater and reused when a convertView is passed in. The
 * constructor copies the given list, and updateData swaps in a fresh copy, so changes to the
 * caller's list show only after updateData is called again.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;

import java.util.ArrayList;
import java.util.HashMap;

/** 我的模型：每行一个收藏的模型，名称和简介 */
class StockListAdapter extends BaseAdapter {

	private final StockSelectAct act;
	private ArrayList models = new ArrayList();

	StockListAdapter(StockSelectAct act, View.OnClickListener listener, ArrayList models) {
		this.act = act;
		this.models.addAll(models);
	}

	void updateData(ArrayList models) {
		this.models = new ArrayList(models);
		notifyDataSetChanged();
	}

	public int getCount() {
		return models.size();
	}

	public Object getItem(int position) {
		return models.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.item_two_line_text, parent, false);
		}
		// Each item must be a HashMap of strings; any other type fails this cast.
		HashMap<String, String> model = (HashMap<String, String>) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(model.get("name"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(model.get("intro"));
		return convertView;
	}
}
