/*
 * On a column choice in MagazineAct, records the position and the column's code, resets the sort
 * order to 0, shows the progress bar and loads page 1.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.data2.MenuItem2;

/** MagazineAct 的栏目下拉框：选中一个栏目，从头列出它的杂志 */
final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

	private final MagazineAct act;

	SpinnerSelectListener(MagazineAct act) {
		this.act = act;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The activity's state is left untouched when the categories are missing or the position
		// is past their end.
		if (act.categories == null || position >= act.categories.size()) {
			return;
		}
		act.selectedPosition = position;
		act.feedCode = ((MenuItem2) act.categories.get(position)).code;
		act.sortOrder = 0;
		act.progressBar.setVisibility(View.VISIBLE);
		act.loadPage(1);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
