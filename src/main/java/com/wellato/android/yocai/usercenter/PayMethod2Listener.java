/*
 * Opens UserChargePage for a result. The framework returns its result to the user center's
 * onActivityResult together with the given request code.
 */
package com.wellato.android.yocai.usercenter;

import android.content.Intent;
import android.view.View;

import com.wellato.android.user.UserChargePage;

/** 用户中心的支付方式：手机支付（MM 计费，充值成功后刷新账户） */
final class PayMethod2Listener implements View.OnClickListener {

	private final UserCenterAct act;

	PayMethod2Listener(UserCenterAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		act.startActivityForResult(new Intent(act, UserChargePage.class),
				android.R.style.Theme_Material_Light_NoActionBar_TranslucentDecor);
	}
}
