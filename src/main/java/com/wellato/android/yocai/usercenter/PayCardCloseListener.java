/*
 * Finishes the prepaid-card screen when clicked, exactly as the back listener does.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;

/** 充值卡：关闭 */
final class PayCardCloseListener implements View.OnClickListener {

	private final UserPayByCard act;

	PayCardCloseListener(UserPayByCard act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.finish();
	}
}
