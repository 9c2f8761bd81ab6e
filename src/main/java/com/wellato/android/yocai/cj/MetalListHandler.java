/*
 * Reacts only to message 2298132, and only while the activity still has a data manager, by calling
 * MetalListAct.showUserGuide.
 */
package com.wellato.android.yocai.cj;

import android.os.Handler;
import android.os.Message;

/**
 * 贵金属列表：删除成功后（2298132）重取列表
 */
final class MetalListHandler extends Handler {

	private final MetalListAct act;

	MetalListHandler(MetalListAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2298132 && act.getDataManager() != null) {
			act.showUserGuide();
		}
	}
}
