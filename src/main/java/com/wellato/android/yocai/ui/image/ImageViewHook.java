/*
 * Image callback that sets the view's plain tag to its url when constructed and later paints the
 * downloaded image only if the image is for that url and the tag still holds it.
 */
package com.wellato.android.yocai.ui.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import android.text.TextUtils;

/**
 * 下载完的图片放进 ImageView：只在这个 ImageView 还在等这个地址的图片时（它的 tag 为这个地址）
 */
public final class ImageViewHook implements ImageCallback {

	private final ImageView view;
	private final String url;

	public ImageViewHook(ImageView view, String url) {
		this.view = view;
		this.url = url;
		view.setTag(url);
	}

	public void imageLoaded(Drawable drawable, String loadedUrl) {
		// All three must hold. A failed download, a different url, or a view re-tagged for another
		// image leaves the current picture unchanged.
		if (drawable != null && TextUtils.equals(url, loadedUrl) && TextUtils.equals(url, (CharSequence) view.getTag())) {
			view.setImageDrawable(drawable);
		}
	}
}
