/*
 * Moves a dragged condition from the upper list into the column flagged during the drag, then
 * clears all column flags and tint flags.
 */
package com.wellato.android.yocai.cj;

import com.wellato.android.yocai.data2.Condition;

/**
 * 多条件选股的放下：拖动的条件落在哪一栏（触摸时量出的 inLeftColumn 等）就放进那一栏，并从上方拿走；
 * 不在任何一栏时条件留在原处
 */
final class DropHandler implements DropListener {

	private final StockMultChooseAct act;

	DropHandler(StockMultChooseAct act) {
		this.act = act;
	}

	public void onDrop(int from, int to) {
		// A from index outside the upper list is ignored.
		if (from < 0 || from >= act.upAdapter.getCount()) {
			return;
		}
		Condition item = act.upAdapter.getCondition(from);
		if (act.inLeftColumn) {
			act.leftAdapter.add(item);
		} else if (act.inMiddleColumn) {
			act.middleAdapter.add(item);
		} else if (act.inRightColumn) {
			act.rightAdapter.add(item);
		} else {
			// When no column is flagged, the flags are left as they are and the condition stays in
			// the upper list.
			return;
		}
		act.upAdapter.remove(item);
		act.inLeftColumn = act.inMiddleColumn = act.inRightColumn = false;
		act.upList.hasRedTint = act.upList.hasYellowTint = act.upList.hasBlueTint = false;
	}
}
