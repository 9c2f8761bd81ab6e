/*
 * Opens the chosen variety in PackContentAct's current style. The first report of the position
 * that is already selected is handled separately.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.AdapterView;

/** PackContentAct 标题栏的品种下拉框：选中一个品种就按当前版式打开它的资讯（首次选中时内容已在加载） */
final class SearchBarSpinnerListener implements AdapterView.OnItemSelectedListener {

	private final PackContentAct act;

	SearchBarSpinnerListener(PackContentAct act) {
		this.act = act;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner reports its initial selection by itself. While isFirstLoad holds and that
		// position is still the selected one, access$2100 runs instead, and selectedPosition is
		// not changed.
		if (act.isFirstLoad && position == act.selectedPosition) {
			PackContentAct.access$2100(act);
			return;
		}
		act.selectedPosition = position;
		// Records the new position before access$1700 runs with the current style.
		PackContentAct.access$1700(act, act.style);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
