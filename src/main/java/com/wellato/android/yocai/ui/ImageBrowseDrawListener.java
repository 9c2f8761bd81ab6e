/*
 * Click listener that calls ImageBrowse.captureForDrawing with its ImageBrowse.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ImageBrowse 进入图片编辑界面 */
final class ImageBrowseDrawListener implements View.OnClickListener {

	private final ImageBrowse browse;

	ImageBrowseDrawListener(ImageBrowse browse) {
		this.browse = browse;
	}

	public void onClick(View v) {
		ImageBrowse.captureForDrawing(browse);
	}
}
