/*
 * When the chart image arrives, hides the stock activity's progress bar unless the activity's
 * destroyed flag is set. The drawable and url are not read here.
 */
package com.wellato.android.yocai.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.image.ImageCallback;

/** 走势图下载完（ImageLoadTask 已把图放进图框）：收起进度条；页面已关时什么也不做 */
final class StockImageCallback implements ImageCallback {

	private final StockAct act;

	StockImageCallback(StockAct act) {
		this.act = act;
	}

	public void imageLoaded(Drawable drawable, String url) {
		if (!act.destroyed) {
			act.findViewById(R.id.act_stock_progressbar).setVisibility(View.GONE);
		}
	}
}
