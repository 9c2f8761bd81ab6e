/*
 * Routes a click on the second image to ImageBrowse.useSecondaryView, so that later zooming acts
 * on that image.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

/** ImageBrowse 点第二张图：缩放作用于它 */
final class ImageBrowseSecondaryClickListener implements View.OnClickListener {

	private final ImageBrowse browse;

	ImageBrowseSecondaryClickListener(ImageBrowse browse) {
		this.browse = browse;
	}

	public void onClick(View v) {
		ImageBrowse.useSecondaryView(browse);
	}
}
