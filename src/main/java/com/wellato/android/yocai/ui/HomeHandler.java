/*
 * Handler for AbsHome pages. On NETWORK_LOST, shows the network_unavailable toast unless the page
 * is finishing. Other message codes go to the base Handler.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;

/**
 * AbsHome 页面的消息：网络断开时提示
 */
final class HomeHandler extends Handler {

	/**
	 * Posted by ConnectivityReceiver when no network is connected.
	 */
	static final int NETWORK_LOST = 1;

	private final AbsHome page;

	HomeHandler(AbsHome page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case NETWORK_LOST:
				if (!page.isFinishing()) {
					ToastUtil.show(R.string.network_unavailable);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
