/*
 * Broadcast receiver that checks connectivity through AbsHome.isNetworkConnected on each
 * broadcast. When no network is connected, it posts NETWORK_LOST to the page's handler. Regaining
 * a connection posts nothing.
 */
package com.wellato.android.yocai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化：没有任何已连接的网络时，由页面的 handler 提示
 */
final class ConnectivityReceiver extends BroadcastReceiver {

	private final AbsHome page;

	ConnectivityReceiver(AbsHome page) {
		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!AbsHome.isNetworkConnected(context)) {
			page.handler.sendEmptyMessage(HomeHandler.NETWORK_LOST);
		}
	}
}
