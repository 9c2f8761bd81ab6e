/*
 * When a connectivity broadcast arrives, the network is up and the areas are not loaded yet,
 * builds Area objects from a string-array resource. It then posts them to the registration page's
 * handler.
 */
package com.wellato.android.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellato.android.yocai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络连上时，若地区还没载入，载入地区列表交给注册页的 handler
 */
final class RegistConnectivityReceiver extends BroadcastReceiver {

	private final UserRegistPage page;

	RegistConnectivityReceiver(UserRegistPage page) {
		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (page.spinnerLoaded || !UserRegistPage.isNetworkConnected(context)) {
			return;
		}
		// The list is posted as a RegistHandler.MSG_AREAS message, not applied directly, so
		// showAreas runs on the handler's thread.
		final List<Area> areas = new ArrayList<Area>();
		for (String name : context.getResources().getStringArray(R.array.user_regist_areas)) {
			areas.add(new Area(name));
		}
		page.handler.obtainMessage(RegistHandler.MSG_AREAS, areas).sendToTarget();
	}
}
