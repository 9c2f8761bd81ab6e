/*
 * Maps the charge page's three offer buttons to a purchase amount and starts that purchase; any
 * other clicked view closes the page.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/** 充值页：30 天、3 个月、6 个月（价格为元，与 VIP 月价 30 元一致），关闭与返回 */
final class ChargeClickListener implements View.OnClickListener {

	/**
	 * The longer offers are the monthly price times the number of months: 3 × 30 = 90 and 6 × 30 =
	 * 180.
	 */
	static final int PRICE_30D = 30;
	static final int PRICE_3MONTH = 90;
	static final int PRICE_6MONTH = 180;

	private final UserChargePage page;

	ChargeClickListener(UserChargePage page) {
		this.page = page;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_charge_mmiap_30d:
			page.startPurchase(PRICE_30D);
			break;
		case R.id.user_charge_mmiap_3month:
			page.startPurchase(PRICE_3MONTH);
			break;
		case R.id.user_charge_mmiap_6month:
			page.startPurchase(PRICE_6MONTH);
			break;
		default:
			page.finish();
			break;
		}
	}
}
