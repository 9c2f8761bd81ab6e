/*
 * Moves focus to the answer field whenever the security-question spinner reports a selection,
 * including its initial one.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;
import android.widget.AdapterView;

/** 注册界面：选了安全问题后把光标移到答案 */
final class QuestionSelectedListener implements AdapterView.OnItemSelectedListener {

	private final UserRegistNewAct act;

	QuestionSelectedListener(UserRegistNewAct act) {
		this.act = act;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		act.findViewById(com.wellato.android.yocai.R.id.alert_dialog_view_answer).requestFocus();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
