/*
 * Finishes the prepaid-card screen when clicked, without setting a result.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;

/** 充值卡：返回 */
final class PayCardBackListener implements View.OnClickListener {

	private final UserPayByCard act;

	PayCardBackListener(UserPayByCard act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.finish();
	}
}
