/*
 * Month spinner of the VIP purchase: it records the chosen text in selectedMonth and prices each
 * position step at 300 points, so position 2 needs 600.
 */
package com.wellato.android.yocai.usercenter;

import android.widget.Spinner;
import android.widget.TextView;

/** 购买 VIP 的月数 */
final class MonthSelectListener extends VipPeriodSelector {

	MonthSelectListener(UserPayVipAct act, TextView needText, TextView subTitleText, float score, Spinner yearSpinner) {
		super(act, needText, subTitleText, score, yearSpinner);
	}

	void select(UserPayVipAct act, String item) {
		act.selectedMonth = item;
	}

	int unitScore() {
		return MONTH_SCORE;
	}
}
