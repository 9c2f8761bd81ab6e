/*
 * Calls SelectConditionsAct.getSelectedValuesString on every selection change of a condition
 * spinner, including a cleared selection, so the page reads its spinners again each time.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.widget.AdapterView;

/**
 * 自定条件选股页的条件下拉框：选了一项，页面重读各下拉框的选择（选中的条件值）
 */
final class ConditionSelectedListener implements AdapterView.OnItemSelectedListener {

	private final SelectConditionsAct act;

	ConditionSelectedListener(SelectConditionsAct act) {
		this.act = act;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		act.getSelectedValuesString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		act.getSelectedValuesString();
	}
}
