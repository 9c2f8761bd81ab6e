/*
 * Callback with one method that receives the decoded image and its url.
 */
package com.wellato.android.yocai.ui.image;

import android.graphics.drawable.Drawable;

/**
 * 图片下载完成的回调（主线程）；下载失败时 drawable 为 null
 */
public interface ImageCallback {

	void imageLoaded(Drawable drawable, String url);
}
