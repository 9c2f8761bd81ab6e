/*
 * Finishes the reply activity with RESULT_OK and the tapped text view's label under "code", so the
 * activity that started it for a result receives the tag.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/** 点策略的一个标签：带着它（code）回到策略列表，列表按它搜索 */
class TagClickListener implements View.OnClickListener {

	private final StrategyReplyAct act;

	TagClickListener(StrategyReplyAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("code", ((TextView) v).getText().toString());
		act.setResult(Activity.RESULT_OK, data);
		act.finish();
	}
}
