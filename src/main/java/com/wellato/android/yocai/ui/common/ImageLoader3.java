/*
 * Binds downloads from the shared ImageLoader to an ImageView. The static load shows a cached
 * image at once, or registers a new instance as the download callback. That instance paints the
 * image only if the view's keyed tag still names the same url, then forwards the result to an
 * optional caller callback.
 */
package com.wellato.android.yocai.ui.common;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.image.ImageCallback;
import com.wellato.android.yocai.ui.image.ImageLoader;

/**
 * 把下载的图片放进一个 ImageView：作为 ImageLoader 的回调，图片到了就显示（若这个 ImageView 还在等同一地址），
 * 再通知调用者自己的回调
 */
public final class ImageLoader3 implements ImageCallback {

	private final ImageView view;
	private final String url;
	private final ImageCallback callback;

	public ImageLoader3(ImageView view, String url) {
		this(view, url, null);
	}

	public ImageLoader3(ImageView view, String url, ImageCallback callback) {
		this.view = view;
		this.url = url;
		this.callback = callback;
		// 记下这个 ImageView 最后要显示的地址，列表复用时旧的图片不会盖掉新的
		view.setTag(R.id.image_loader_url, url);
	}

	public void imageLoaded(Drawable drawable, String url) {
		// In a recycled list row, the tag now holds the newer url, so a late result for the old
		// url fails this check and is dropped.
		if (drawable != null && TextUtils.equals(this.url, (String) view.getTag(R.id.image_loader_url))) {
			view.setImageDrawable(drawable);
		}
		if (callback != null) {
			callback.imageLoaded(drawable, url);
		}
	}

	/** 显示 url 的图片：缓存中有就直接显示，否则下载后显示 */
	public static void load(ImageView view, String url) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		final ImageLoader loader = ImageLoader.getInstance();
		final Drawable cached = loader.getCached(url);
		// Tagged before either branch, so a download started earlier for this view with a
		// different url is ignored when it arrives.
		view.setTag(R.id.image_loader_url, url);
		if (cached != null) {
			// The cache hit is shown directly and no callback is created.
			view.setImageDrawable(cached);
		} else {
			loader.load(new ImageLoader3(view, url), url);
		}
	}
}
