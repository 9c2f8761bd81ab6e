/*
 * Year spinner of the VIP purchase: it records the chosen text in selectedYear and prices each
 * position step at 3000 points, so position 2 needs 6000.
 */
package com.wellato.android.yocai.usercenter;

import android.widget.Spinner;
import android.widget.TextView;

/** 购买 VIP 的年数 */
final class YearSelectListener extends VipPeriodSelector {

	YearSelectListener(UserPayVipAct act, TextView needText, TextView subTitleText, float score, Spinner monthSpinner) {
		super(act, needText, subTitleText, score, monthSpinner);
	}

	void select(UserPayVipAct act, String item) {
		act.selectedYear = item;
	}

	int unitScore() {
		return YEAR_SCORE;
	}
}
