/*
 * Handles both buttons of the delete-confirm dialog for the template at a row position fixed when
 * the dialog was built.
 */
package com.wellato.android.yocai.cj;

import android.app.Dialog;
import android.view.View;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ChooseRequest;

/**
 * 长按模板后的确认框：确定从本地删去这一行的模板并刷新列表，取消只关掉对话框
 */
final class TemplateDeleteListener implements View.OnClickListener {

	private final StockTemplateAct act;
	private final Dialog dialog;
	private final int position;

	TemplateDeleteListener(StockTemplateAct act, Dialog dialog, int position) {
		this.act = act;
		this.dialog = dialog;
		this.position = position;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.item_button_ok && act.templateDb != null) {
			// The position was fixed when the dialog opened, so it indexes the list as it was
			// then.
			act.templateDb.delete((ChooseRequest) act.templates.get(position));
			// Re-reading from the database replaces the list as a whole, so the adapter only needs
			// to be notified.
			act.templates = act.templateDb.queryTemplates(act.type);
			if (act.adapter != null) {
				act.adapter.notifyDataSetChanged();
			}
		}
		// Reached for both buttons, and also when there is no database, so the dialog is closed in
		// every case.
		dialog.dismiss();
	}
}
