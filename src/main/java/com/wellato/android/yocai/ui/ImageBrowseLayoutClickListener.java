/*
 * Cancels any queued run of hideControlsTask and runs it now, so the controls hide at once and not
 * again later.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ImageBrowse 点图片外的空白：马上隐藏缩放按钮 */
final class ImageBrowseLayoutClickListener implements View.OnClickListener {

	private final ImageBrowse browse;

	ImageBrowseLayoutClickListener(ImageBrowse browse) {
		this.browse = browse;
	}

	public void onClick(View v) {
		browse.handler.removeCallbacks(browse.hideControlsTask);
		browse.hideControlsTask.run();
	}
}
