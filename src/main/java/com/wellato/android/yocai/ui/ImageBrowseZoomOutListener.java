/*
 * Zooms the browsed image out on click, and ignores clicks until ImageBrowse has a bitmap to
 * scale.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ImageBrowse 缩小（图下载完之后） */
final class ImageBrowseZoomOutListener implements View.OnClickListener {

	private final ImageBrowse browse;

	ImageBrowseZoomOutListener(ImageBrowse browse) {
		this.browse = browse;
	}

	public void onClick(View v) {
		if (browse.bitmap != null) {
			browse.zoomOut();
		}
	}
}
