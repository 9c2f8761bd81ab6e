/*
 * Handles both buttons of the delete dialog for one sand-table history row. Only the OK button
 * deletes, and every click dismisses the dialog.
 */
package com.wellato.android.yocai.cj;

import android.app.Dialog;
import android.view.View;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.DeduceRecord;

/**
 * 长按推演历史一行时的删除对话框：确定删掉这条记录并刷新列表，取消只关掉对话框。
 */
final class HistoryDialogListener implements View.OnClickListener {

	private final StockSandTableAct screen;
	private final Dialog dialog;
	private final int position;

	HistoryDialogListener(StockSandTableAct screen, Dialog dialog, int position) {
		this.screen = screen;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// With no historyStore, OK just closes the dialog. Otherwise the record is removed from
		// storage, then from historyItems at the same position, before the adapter refreshes.
		if (v.getId() == R.id.item_button_ok && screen.historyStore != null) {
			screen.historyStore.deleteRecord((DeduceRecord) screen.historyItems.get(position));
			screen.historyItems.remove(position);
			screen.historyAdapter.notifyDataSetChanged();
		}
		dialog.dismiss();
	}
}
