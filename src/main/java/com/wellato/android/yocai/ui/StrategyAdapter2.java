package com.wellato.android.yocai.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockInfo;

import java.util.ArrayList;

/** 策略达人发表的策略：股票名称（代码）和内容 */
class StrategyAdapter2 extends BaseAdapter {

	private final StrategyUserInfoAct act;
	private final ArrayList items = new ArrayList();

	StrategyAdapter2(StrategyUserInfoAct act, View.OnClickListener listener, ArrayList items) {
		this.act = act;
		this.items.addAll(items);
	}

	/** 接上后来取到的一页 */
	void updateItems(ArrayList more) {
		items.addAll(more);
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
			convertView = act.getLayoutInflater().inflate(R.layout.item_two_line_text, parent, false);
		}
		StockInfo item = (StockInfo) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.name + "(" + item.code + ")");
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.content);
		return convertView;
	}
}
