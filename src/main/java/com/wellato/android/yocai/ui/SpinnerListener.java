/*
 * Stores the chosen time range in the activity's isOld field: position 0 gives "7" and any other
 * position gives "8". The selection only sets the field and starts no request.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.AdapterView;

/** FinacePackContentAct 搜索栏的时间范围：第一项近 7 天（is_old 7），第二项 7 天以前（is_old 8） */
final class SpinnerListener implements AdapterView.OnItemSelectedListener {

	private final FinacePackContentAct act;

	SpinnerListener(FinacePackContentAct act) {
		this.act = act;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		act.isOld = position == 0 ? "7" : "8";
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
