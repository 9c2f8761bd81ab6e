/*
 * Image callback that shows a downloaded image in its view and then forwards the result to an
 * optional next callback.
 */
package com.wellato.android.yocai.ui.common;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.wellato.android.yocai.ui.image.ImageCallback;

/**
 * 一次图片下载：图到了且图框仍等这张图（tag 还是这个地址）时放进图框，再通知 callback
 */
public final class ImageLoadTask implements ImageCallback {

	private final ImageView view;
	private final String url;
	private final ImageCallback callback;

	public ImageLoadTask(ImageView view, String url, ImageCallback callback) {
		this.view = view;
		this.url = url;
		this.callback = callback;
	}

	public void imageLoaded(Drawable drawable, String loadedUrl) {
		// This compares against the plain, unkeyed tag and never sets it, so the caller must tag
		// the view with this url first. A null drawable from a failed download leaves the current
		// image untouched.
		if (drawable != null && url.equals(view.getTag())) {
			view.setImageDrawable(drawable);
		}
		// Forwarded on failure too, and even when the view has moved on to another url.
		if (callback != null) {
			callback.imageLoaded(drawable, loadedUrl);
		}
	}
}
