/*
 * Reuses the DeleteItemAdapter deletion list for choose-request templates, labelling each row with
 * its ChooseRequest name.
 */
package com.wellato.android.yocai.ui;

import com.wellato.android.yocai.data2.ChooseRequest;

import java.util.ArrayList;

/** 选股模板（删除）：模板名称，点一下选中或取消 */
class TempItemAdapter extends DeleteItemAdapter {

	TempItemAdapter(HomeDelAct act, ArrayList items) {
		super(act, items);
	}

	@Override
	String label(Object item) {
		return ((ChooseRequest) item).name;
	}
}
