/*
 * Backs an expandable list of market models held as string maps. Each group row shows the model's
 * "name", and its one child row shows the "intro" plus an add button. Group and child both return
 * the same map, so the child reads the model directly. Pressing add opens FavoriteDbHelper and
 * shows one toast if addItem reports success and another if not, then closes the helper. After
 * release the group count is zero.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.db.FavoriteDbHelper;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/** 模型市场：每组一个模型（名称），展开后是其简介和“添加”（收藏到我的模型） */
class StockModelMarketAdapter extends BaseExpandableListAdapter {

	private StockModelMarketAct act;
	private ArrayList models;

	StockModelMarketAdapter(StockModelMarketAct act, ArrayList models) {
		this.act = act;
		this.models = models;
	}

	void release() {
		act = null;
		models = null;
	}

	public int getGroupCount() {
		return models == null ? 0 : models.size();
	}

	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the detail row.
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return models.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return models.get(groupPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds is false, so the list does not depend on ids
		// surviving data changes.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.item_group_line, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(((HashMap<String, String>) getGroup(groupPosition)).get("name"));
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.item_stock_model_market_child, parent, false);
		}
		final HashMap<String, String> model = (HashMap<String, String>) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.item_stock_model_intro)).setText(model.get("intro"));
		// A new listener is set on each bind, so a recycled child's button adds the model that
		// child now shows.
		convertView.findViewById(R.id.item_stock_model_add).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FavoriteDbHelper helper = new FavoriteDbHelper(v.getContext());
				// A false result from addItem is reported as the model already being among the
				// saved ones.
				ToastUtil.show(helper.addItem(model) ? "已添加到我的模型" : "该模型已在我的模型中");
				helper.close();
			}
		});
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
