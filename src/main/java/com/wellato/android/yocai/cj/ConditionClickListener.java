/*
 * Starts a simple stock screen from the tapped condition. The label comes from childNames and its
 * value from that group's map in categories. StockChooseResultAct then receives the LIKE filter,
 * the label, the page's update time and TYPE 0.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.HashMap;

/**
 * 简单选股点一个条件：以这个条件的值选股，结果在 StockChooseResultAct（日线，页面取到的更新日期）
 */
final class ConditionClickListener implements ExpandableListView.OnChildClickListener {

	private final StockSimpleChooseAct act;

	ConditionClickListener(StockSimpleChooseAct act) {
		this.act = act;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		String label = ((String[]) act.childNames.get(groupPosition))[childPosition];
		// A label that is missing from the group's map gives a null value to buildLikeFilter.
		String value = (String) ((HashMap) act.categories.get(act.groupNames[groupPosition])).get(label);
		Intent intent = new Intent(act, StockChooseResultAct.class);
		intent.putExtra("key", StockSimpleChooseAct.buildLikeFilter(value));
		intent.putExtra("comment", label);
		intent.putExtra("date", act.updateTime);
		intent.putExtra("TYPE", 0);
		act.startActivity(intent);
		return true;
	}
}
