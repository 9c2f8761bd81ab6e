package com.wellato.android.yocai.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ChooseRequest;

import java.util.ArrayList;

/** 选股模板（删除）：模板名称，点一下选中或取消 */
class TempItemAdapter extends BaseAdapter {

	private final HomeDelAct act;
	private final ArrayList items;
	private final ArrayList selected = new ArrayList();

	TempItemAdapter(HomeDelAct act, ArrayList items) {
		this.act = act;
		this.items = items;
	}

	void toggleItem(int position) {
		Object item = items.get(position);
		if (!selected.remove(item)) {
			selected.add(item);
		}
		notifyDataSetChanged();
	}

	ArrayList getSelectedItems() {
		return new ArrayList(selected);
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
			convertView = act.getLayoutInflater().inflate(R.layout.item_check_line, parent, false);
		}
		ChooseRequest item = (ChooseRequest) getItem(position);
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(item.name);
		text.setChecked(selected.contains(item));
		return convertView;
	}
}
