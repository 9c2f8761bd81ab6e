/*
 * Opens the prepaid-card screen for a result. The second argument is the request code under which
 * that screen's result returns to the user center.
 */
package com.wellato.android.yocai.usercenter;

import android.content.Intent;
import android.view.View;

/** 用户中心的支付方式：充值卡（充值成功后刷新账户） */
final class PayMethod1Listener implements View.OnClickListener {

	private final UserCenterAct act;

	PayMethod1Listener(UserCenterAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.startActivityForResult(new Intent(act, UserPayByCard.class),
				android.R.style.TextAppearance_Material_Widget_ActionMode_Subtitle);
	}
}
