/*
 * Recomputes GoodDetailAct's total price text each time the quantity field changes.
 */
package com.wellato.android.yocai.shopping;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 件数改变时重算总价
 */
final class BuyCountWatcher implements TextWatcher {

	private final GoodDetailAct act;

	BuyCountWatcher(GoodDetailAct act) {
		this.act = act;
	}

	public void afterTextChanged(Editable s) {
		// Does nothing until the activity has its good.
		if (act.good == null) {
			return;
		}
		// Empty or unparsable text counts as 0, e.g. "" or "abc" shows price times 0, while "-2"
		// parses and is multiplied as is.
		int count = 0;
		if (!TextUtils.isEmpty(s)) {
			try {
				count = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				count = 0;
			}
		}
		act.totalPrice.setText("" + act.good.price * count);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
