/*
 * Saves the shown bitmap through saveBitmap and shows the returned path in a toast. Without a
 * bitmap nothing happens, and a null path shows nothing.
 */
package com.wellato.android.yocai.ui;

import android.view.View;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;

/** ImageBrowse 下载按钮：把图存到 SD 卡，提示存放的路径 */
final class ImageBrowseDownloadListener implements View.OnClickListener {

	private final ImageBrowse browse;

	ImageBrowseDownloadListener(ImageBrowse browse) {
		this.browse = browse;
	}

	public void onClick(View v) {
		if (browse.bitmap == null) {
			return;
		}
		String path = browse.saveBitmap();
		if (path != null) {
			ToastUtil.show(browse.getString(R.string.image_saved_to, path));
		}
	}
}
