/*
 * The first button calls NetworkTipPage.openWirelessSettings; any other clicked view finishes the
 * tip page.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/** 网络提示页：设置网络、关闭 */
final class NetworkTipClickListener implements View.OnClickListener {

	private final NetworkTipPage page;

	NetworkTipClickListener(NetworkTipPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.user_network_tip_button1) {
			NetworkTipPage.openWirelessSettings(page);
		} else {
			page.finish();
		}
	}
}
