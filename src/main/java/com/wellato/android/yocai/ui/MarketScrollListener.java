/*
 * Whenever the pager scrolls, writes the current page and the page count, such as 3/5, into the
 * indicator text.
 */
package com.wellato.android.yocai.ui;

import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.ui.HomePager;
import com.wellato.android.yocai.home.ui.OnHomePagerScrollListener;

/** CategoryAct 的类目翻页：页码（第几页/共几页）跟着翻页更新 */
final class MarketScrollListener implements OnHomePagerScrollListener {

	private final CategoryAct act;

	MarketScrollListener(CategoryAct act) {
		this.act = act;
	}

	public void onScrollChanged(HomePager pager) {
		final TextView indicator = (TextView) act.findViewById(R.id.viewflow_indicator_text);
		final int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		// A zero width would break the division below, so nothing is written until the pager has
		// been laid out.
		if (indicator != null && count > 0 && pager.getWidth() > 0) {
			// Integer division picks the page whose left edge has been passed: scrollX 960 with
			// width 480 gives page 3.
			indicator.setText(String.format("%d/%d", Integer.valueOf(pager.getScrollX() / pager.getWidth() + 1), Integer.valueOf(count)));
		}
	}
}
