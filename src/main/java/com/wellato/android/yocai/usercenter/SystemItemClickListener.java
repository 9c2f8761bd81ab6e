/*
 * Opens the message dialog for the clicked row's ContentItem. The class is not final, so
 * VipItemClickListener reuses it unchanged.
 */
package com.wellato.android.yocai.usercenter;

import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.data2.ContentItem;

/** 用户中心：点一条系统消息，在对话框里显示它 */
class SystemItemClickListener implements AdapterView.OnItemClickListener {

	private final UserCenterAct act;

	SystemItemClickListener(UserCenterAct act) {
		this.act = act;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Object item = parent.getItemAtPosition(position);
		// Rows whose item is null or not a ContentItem are ignored.
		if (item instanceof ContentItem) {
			act.showMessageDialog((ContentItem) item);
		}
	}
}
