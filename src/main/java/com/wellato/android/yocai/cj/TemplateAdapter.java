package com.wellato.android.yocai.cj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.data2.ChooseRequest;

/**
 * 模板选股页的模板列表：每行一个模板的名称；行与页面的 templates 一一对应（页面换了 templates 后刷新即可）
 */
final class TemplateAdapter extends BaseAdapter {

	private final StockTemplateAct act;

	TemplateAdapter(StockTemplateAct act, StockTemplateAct owner) {
		this.act = act;
	}

	public int getCount() {
		return act.templates == null ? 0 : act.templates.size();
	}

	public Object getItem(int position) {
		return act.templates.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: act.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		TextView text = (TextView) v.findViewById(android.R.id.text1);
		text.setText(((ChooseRequest) getItem(position)).name);
		text.setTextColor(0xFF000000);
		return v;
	}
}
