/*
 * Finishes the VIP purchase screen without submitting anything.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;

/** 购买 VIP：关闭 */
final class PayVipCloseListener implements View.OnClickListener {

	private final UserPayVipAct act;

	PayVipCloseListener(UserPayVipAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.finish();
	}
}
