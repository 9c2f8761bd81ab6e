/*
 * Saves the current conditions as a template named from the dialog's text field; any other button
 * closes the dialog.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.widget.EditText;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ChooseRequest;

/**
 * 保存模板的对话框：确定以输入的名称保存（载入的模板改名后存回它自己，否则存为新模板）；取消关掉对话框
 */
final class TemplateNameClickListener implements View.OnClickListener {

	private final SelectConditionsAct act;
	private final EditText nameEditText;

	TemplateNameClickListener(SelectConditionsAct act, EditText nameEditText) {
		this.act = act;
		this.nameEditText = nameEditText;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.item_button_ok) {
			act.templateDialog.dismiss();
			return;
		}
		// When a template was loaded, its object is renamed in place, so the selected template
		// itself carries the new name.
		final ChooseRequest template = act.hasTemplate ? act.selectedTemplate : new ChooseRequest();
		// Trimmed, so "  My pick " becomes "My pick"; an all-blank entry becomes an empty name,
		// which is not rejected here.
		template.name = nameEditText.getText().toString().trim();
		SelectConditionsAct.saveTemplate(act, template);
	}
}
