/*
 * Opens the strategy reply screen for a tapped StockInfo row; rows of other types are ignored.
 * Inside StrategyAct, the activity's own openStrategyReply handles the tap. Elsewhere an explicit
 * intent carries the id as text under "strategyReplyId", plus a "TYPE" extra derived from the
 * current intent.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.model.StockInfo;

import java.io.Serializable;

/** 点策略列表中的一条：打开这条策略和它的回复 */
class StrategyItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity act;

	StrategyItemClickListener(Activity act) {
		this.act = act;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof StockInfo) {
			if (act instanceof StrategyAct) {
				StrategyAct.openStrategyReply((StrategyAct) act, (StockInfo) item);
				return;
			}
			Intent intent = new Intent(act, StrategyReplyAct.class);
			intent.putExtra("strategyReplyId", String.valueOf(((StockInfo) item).id));
			// 策略达人页的 TYPE 是 sttype（"0" 股票），策略详情要的是市场类型
			Serializable type = act.getIntent().getSerializableExtra("TYPE");
			// A string TYPE of "0" becomes ContentType.stock and any other string becomes
			// ContentType.metal. Non-string values, including null, pass through unchanged.
			if (type instanceof String) {
				type = "0".equals(type) ? ContentType.stock : ContentType.metal;
			}
			intent.putExtra("TYPE", type);
			act.startActivity(intent);
		}
	}
}
