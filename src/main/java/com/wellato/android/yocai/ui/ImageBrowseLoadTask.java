/*
 * Downloads on whatever thread runs it and posts the result to the handler: what 1 with the
 * bitmap, or 0 with null.
 */
package com.wellato.android.yocai.ui;

import android.graphics.Bitmap;

/** ImageBrowse 在后台线程下载图片，下载完交给主线程的 handler（what：1 成功，0 失败） */
final class ImageBrowseLoadTask implements Runnable {

	private final ImageBrowse browse;

	ImageBrowseLoadTask(ImageBrowse browse) {
		this.browse = browse;
	}

	public void run() {
		Bitmap bitmap = browse.downloadBitmap();
		browse.handler.obtainMessage(bitmap != null ? 1 : 0, bitmap).sendToTarget();
	}
}
