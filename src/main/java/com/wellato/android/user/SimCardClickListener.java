/*
 * Any click on the SIM card tip page finishes it.
 */
package com.wellato.android.user;

import android.view.View;

/** SIM 卡提示页：知道了，关闭 */
final class SimCardClickListener implements View.OnClickListener {

	private final SIMCardTipPage page;

	SimCardClickListener(SIMCardTipPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.finish();
	}
}
