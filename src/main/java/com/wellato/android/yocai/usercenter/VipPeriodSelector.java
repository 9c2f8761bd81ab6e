/*
 * Keeps the year and month spinners mutually exclusive and shows the price of the current choice.
 * Each subclass stores its choice in its own field of UserPayVipAct and gives the price of one
 * unit. Position N costs N units, so position 0 is the placeholder.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * 购买 VIP 的时长选择：年与月二选一，选了一个就把另一个放回“请选择”，并显示所需的积分或金豆。
 * 价格与服务器相同：每年 3000 积分、每月 300 积分，1 金豆抵 10 积分。
 */
abstract class VipPeriodSelector implements AdapterView.OnItemSelectedListener {

	static final int YEAR_SCORE = 3000;
	static final int MONTH_SCORE = 300;

	private final UserPayVipAct act;
	private final TextView needText;
	private final TextView subTitleText;
	private final float score;
	private final Spinner other;

	VipPeriodSelector(UserPayVipAct act, TextView needText, TextView subTitleText, float score, Spinner other) {
		this.act = act;
		this.needText = needText;
		this.subTitleText = subTitleText;
		this.score = score;
		this.other = other;
	}

	/** 记下这个选择（position 为 0 时为“请选择”，记为 null） */
	abstract void select(UserPayVipAct act, String item);

	abstract int unitScore();

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			select(act, null);
			// Resetting one spinner blanks the price only when the other spinner has no choice
			// either.
			if (act.selectedYear == null && act.selectedMonth == null) {
				needText.setText("");
				subTitleText.setVisibility(View.GONE);
			}
			return;
		}
		select(act, parent.getItemAtPosition(position).toString());
		act.selectedIndex = position;
		// This choice is recorded before the other spinner is reset. When the other spinner then
		// reports position 0, it sees this choice set and leaves the price shown.
		other.setSelection(0);
		final int need = position * unitScore();
		if (act.payType == 2) {
			// One gold bean covers 10 points: month position 3 needs 900 points, shown as 90
			// beans.
			needText.setText("需要金豆：" + need / 10);
		} else {
			needText.setText("需要积分：" + need);
		}
		subTitleText.setText("您的积分不足，不足部分需以金豆支付");
		// The shortfall note shows only for type 3 when the need exceeds the points, e.g. 3000
		// needed against 1200 held.
		subTitleText.setVisibility(act.payType == 3 && need > score ? View.VISIBLE : View.GONE);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
