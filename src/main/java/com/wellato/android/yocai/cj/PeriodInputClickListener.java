/*
 * Handles OK and cancel of the typed-period dialog, and both dismiss it.
 */
package com.wellato.android.yocai.cj;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wellato.android.yocai.R;

/**
 * 输入周期对话框的确定、取消：确定按输入的K线个数重画（StockConclusionAct.applyPeriod），然后关闭对话框。
 */
class PeriodInputClickListener implements View.OnClickListener {
	private final StockConclusionAct act;
	private final Dialog dialog;
	private final EditText input;

	PeriodInputClickListener(StockConclusionAct act, Dialog dialog, EditText input) {
		this.act = act;
		this.dialog = dialog;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		String text = input.getText().toString().trim();
		// The text is trimmed first, so " 30 " applies 30 bars. Empty text, or text with any
		// non-digit such as "2.5", is ignored.
		if (v.getId() == R.id.item_button_ok && TextUtils.isDigitsOnly(text) && text.length() > 0) {
			StockConclusionAct.applyPeriod(act, Integer.parseInt(text));
		}
		dialog.dismiss();
	}
}
