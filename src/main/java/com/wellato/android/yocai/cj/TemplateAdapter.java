/*
 * Lists template names as black single-line rows for two screens. When built for StockTemplateAct
 * it reads that activity's templates field on every call, so reassigning the field and notifying
 * is enough. When built for SelectStockTemplateAct it keeps the list it was given.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.data2.ChooseRequest;

import java.util.List;

/**
 * 模板选股页的模板列表：每行一个模板的名称；行与页面的 templates 一一对应（页面换了 templates 后刷新即可）。
 * 我的模板页（SelectStockTemplateAct）的列表则是给它的那一份模板。
 */
final class TemplateAdapter extends BaseAdapter {

	private final StockTemplateAct act;
	private final Activity owner;
	private final List<?> templates;

	TemplateAdapter(StockTemplateAct act, StockTemplateAct owner) {
		this.act = act;
		this.owner = owner;
		this.templates = null;
	}

	TemplateAdapter(SelectStockTemplateAct act, SelectStockTemplateAct owner, List<?> templates) {
		this.act = null;
		this.owner = owner;
		this.templates = templates;
	}

	/**
	 * A non-null act means the first constructor was used, and then the activity's current list is
	 * read each time rather than cached.
	 */
	private List<?> list() {
		return act != null ? act.templates : templates;
	}

	/** 删掉一个模板（我的模板页删除成功时） */
	void remove(ChooseRequest template) {
		templates.remove(template);
	}

	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows before templates are loaded.
		return list() == null ? 0 : list().size();
	}

	public Object getItem(int position) {
		return list().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: owner.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		TextView text = (TextView) v.findViewById(android.R.id.text1);
		text.setText(((ChooseRequest) getItem(position)).name);
		text.setTextColor(0xFF000000);
		return v;
	}
}
