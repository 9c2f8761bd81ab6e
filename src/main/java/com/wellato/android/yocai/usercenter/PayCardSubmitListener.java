/*
 * Sends the card password to the activity's pay method with leading and trailing spaces removed.
 * An empty field is passed on as an empty string.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;
import android.widget.EditText;

/** 充值卡：提交卡密 */
final class PayCardSubmitListener implements View.OnClickListener {

	private final UserPayByCard act;
	private final EditText password;

	PayCardSubmitListener(UserPayByCard act, EditText password) {
		this.act = act;
		this.password = password;
	}

	public void onClick(View v) {
		act.pay(password.getText().toString().trim());
	}
}
