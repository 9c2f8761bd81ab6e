/*
 * OK handler for the add-success dialog in PackageShelfAct. A ticked box sets
 * ADD_COLLECTION_SUCCESS_REMIND to false in the private INIT_DATA preferences through commit. The
 * dialog is then dismissed either way, and an unticked box changes nothing stored.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/** "添加成功"对话框的确定键：勾了"不再提示"就记下，以后只用提示条 */
final class AddSuccessListener implements DialogInterface.OnClickListener {

	private final PackageShelfAct act;
	private final CheckBox box;

	AddSuccessListener(PackageShelfAct act, CheckBox box) {
		this.act = act;
		this.box = box;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (box.isChecked()) {
			act.getSharedPreferences("INIT_DATA", Context.MODE_PRIVATE).edit()
					.putBoolean("ADD_COLLECTION_SUCCESS_REMIND", false).commit();
		}
		dialog.dismiss();
	}
}
