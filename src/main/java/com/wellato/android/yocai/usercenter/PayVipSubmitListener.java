/*
 * Submits the purchase for the period chosen in the spinners. A year choice wins when one is set,
 * otherwise a month choice is used, and with neither a toast asks for one.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;
import android.widget.Spinner;

import com.wellato.android.yocai.util.ToastUtil;

/** 购买 VIP：按所选的年或月提交（dtype 1 = 年，2 = 月；paycnt 为数量），结果由服务器判定 */
final class PayVipSubmitListener implements View.OnClickListener {

	private final UserPayVipAct act;
	private final Spinner yearSpinner;

	PayVipSubmitListener(UserPayVipAct act, Spinner yearSpinner, float score, float gold) {
		this.act = act;
		this.yearSpinner = yearSpinner;
	}

	public void onClick(View v) {
		if (act.selectedYear != null) {
			act.submitPayment(act.payType, 1, yearSpinner.getSelectedItemPosition());
		} else if (act.selectedMonth != null) {
			// The month count is the index that VipPeriodSelector saved, because this listener
			// holds only the year spinner.
			act.submitPayment(act.payType, 2, act.selectedIndex);
		} else {
			ToastUtil.show("请选择购买时长");
		}
	}
}
