/*
 * Hides the zoom controls. It may be queued on browse.handler, since the layout click listener
 * removes it from there.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ImageBrowse 隐藏缩放按钮 */
final class ImageBrowseHideControlsTask implements Runnable {

	private final ImageBrowse browse;

	ImageBrowseHideControlsTask(ImageBrowse browse) {
		this.browse = browse;
	}

	public void run() {
		browse.zoomControls.setVisibility(View.GONE);
	}
}
