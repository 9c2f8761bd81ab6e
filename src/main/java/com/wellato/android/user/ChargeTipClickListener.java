/*
 * The go-to-charge button opens the charge page first. Every click, on either button, then closes
 * this tip page.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/** 充值提示页：去充值、关闭 */
final class ChargeTipClickListener implements View.OnClickListener {

	private final UserChargeTipPage page;

	ChargeTipClickListener(UserChargeTipPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.user_charge_tip_button1) {
			page.openCharge();
		}
		page.finish();
	}
}
