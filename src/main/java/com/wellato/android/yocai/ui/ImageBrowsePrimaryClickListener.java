/*
 * Sets usePrimaryView, so later zooming applies to the first image.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ImageBrowse 点第一张图：缩放作用于它 */
final class ImageBrowsePrimaryClickListener implements View.OnClickListener {

	private final ImageBrowse browse;

	ImageBrowsePrimaryClickListener(ImageBrowse browse) {
		this.browse = browse;
	}

	public void onClick(View v) {
		browse.usePrimaryView = true;
	}
}
