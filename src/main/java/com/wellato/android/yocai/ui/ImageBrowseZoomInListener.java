/*
 * Zooms the browsed image in on click, and ignores clicks until ImageBrowse has a bitmap to scale.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ImageBrowse 放大（图下载完之后） */
final class ImageBrowseZoomInListener implements View.OnClickListener {

	private final ImageBrowse browse;

	ImageBrowseZoomInListener(ImageBrowse browse) {
		this.browse = browse;
	}

	public void onClick(View v) {
		if (browse.bitmap != null) {
			browse.zoomIn();
		}
	}
}
