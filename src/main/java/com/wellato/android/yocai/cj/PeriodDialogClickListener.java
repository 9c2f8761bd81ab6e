/*
 * Handles OK and cancel of the period list dialog, and every click dismisses it.
 */
package com.wellato.android.yocai.cj;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.wellato.android.yocai.R;

/**
 * 周期对话框的确定、取消：确定按列表所选的K线个数重画（StockConclusionAct.applyPeriod），然后关闭对话框。
 */
class PeriodDialogClickListener implements View.OnClickListener {
	private final StockConclusionAct act;
	private final Dialog dialog;

	PeriodDialogClickListener(StockConclusionAct act, Dialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_button_ok) {
			ListView list = (ListView) dialog.findViewById(R.id.list_view);
			int position = list.getCheckedItemPosition();
			// The last row opens the custom-input dialog, so only rows before it apply: with 5
			// rows, positions 0 to 3 count, and -1 (nothing checked) is skipped. Row text must
			// parse as an int.
			if (position >= 0 && position < list.getCount() - 1) {
				StockConclusionAct.applyPeriod(act,
						Integer.parseInt(list.getItemAtPosition(position).toString()));
			}
		}
		dialog.dismiss();
	}
}
