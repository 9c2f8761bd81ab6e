/*
 * Receives the download result from ImageBrowseLoadTask on the main thread. Closes dialog 1, then
 * for what 1 stores and shows the bitmap. Any other value shows a failure toast.
 */
package com.wellato.android.yocai.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;

/** ImageBrowse 的主线程：下载完的图放进图片视图，关掉等待框；下载失败时提示 */
final class ImageBrowseHandler extends Handler {

	private final ImageBrowse browse;

	ImageBrowseHandler(ImageBrowse browse) {
		this.browse = browse;
	}

	@Override
	public void handleMessage(Message msg) {
		// Once finishing, the dialog and views are left untouched.
		if (browse.isFinishing()) {
			return;
		}
		browse.dismissDialog(1);
		if (msg.what == 1) {
			browse.bitmap = (Bitmap) msg.obj;
			browse.primaryImageView.setImageBitmap(browse.bitmap);
		} else {
			ToastUtil.show(R.string.image_download_failed);
		}
	}
}
