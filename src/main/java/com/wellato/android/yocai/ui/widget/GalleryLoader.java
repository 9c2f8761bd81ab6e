/*
 * Thumbnail loading for a gallery. ThumbCache.load returns a scaled image from its cache or scales
 * the original from ImageLoader. If the original is not downloaded yet, it asks the GalleryLoader
 * to fetch it and returns null. Each successful download refreshes the adapter so its views ask
 * the cache again.
 */
package com.wellato.android.yocai.ui.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.image.ImageCallback;
import com.wellato.android.yocai.ui.image.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 图库（Gallery）中缩略图的加载：图片由 ImageLoader 下载，按显示的大小缩好存进共用的缓存；
 * 每下载完一张就刷新图库的适配器，让 ThumbImageView 从缓存中取图
 */
public final class GalleryLoader implements ImageCallback {

	/**
	 * Static, so every GalleryLoader shares one thumbnail cache.
	 */
	private static final ThumbCache CACHE = new ThumbCache();

	private final BaseAdapter adapter;
	/**
	 * Urls with a download in flight. It is not synchronized, so it is used from the main thread,
	 * where ImageLoader delivers its callbacks.
	 */
	private final HashSet<String> loading = new HashSet<String>();
	private Drawable placeholder = null;

	public GalleryLoader(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public ThumbCache getCache() {
		return CACHE;
	}

	/** 图片到来之前显示的底图 */
	public Drawable getPlaceholder() {
		if (placeholder == null) {
			// Loaded once on first use and reused afterwards.
			placeholder = MainApplication.getResource().getDrawable(R.drawable.bg_image);
		}
		return placeholder;
	}

	public boolean isLoading(String url) {
		return loading.contains(url);
	}

	void fetch(String url) {
		// add returns false for a url already in flight, so each url is requested at most once at
		// a time.
		if (loading.add(url)) {
			ImageLoader.getInstance().load(this, url);
		}
	}

	public void imageLoaded(Drawable drawable, String url) {
		// The url is removed even on failure, so a later cache miss requests it again.
		loading.remove(url);
		if (drawable != null) {
			// Only a successful download triggers a refresh. A failure leaves the views showing
			// the placeholder.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 缩好的图片：地址与大小 → 图片
	 */
	public static final class ThumbCache {

		private final HashMap<String, SoftReference<Drawable>> thumbs = new HashMap<String, SoftReference<Drawable>>();

		ThumbCache() {
		}

		/**
		 * 按 width × height（保持比例）缩好的图片；还没有下载的图片交给 loader 去下载，返回 null
		 */
		public synchronized Drawable load(GalleryLoader loader, String url, int width, int height) {
			if (url == null || url.length() == 0) {
				return null;
			}
			// One entry per size: "a.jpg" at 80 × 60 gives the key "a.jpg@80x60".
			final String key = url + "@" + width + "x" + height;
			final SoftReference<Drawable> ref = thumbs.get(key);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
			final Drawable original = ImageLoader.getInstance().getCached(url);
			if (original == null) {
				loader.fetch(url);
				return null;
			}
			final Drawable thumb = scale(original, width, height);
			thumbs.put(key, new SoftReference<Drawable>(thumb));
			return thumb;
		}

		private static Drawable scale(Drawable original, int width, int height) {
			// Non-bitmap drawables and non-positive sizes are returned unscaled.
			if (!(original instanceof BitmapDrawable) || width <= 0 || height <= 0) {
				return original;
			}
			final Bitmap bitmap = ((BitmapDrawable) original).getBitmap();
			// The smaller ratio keeps the aspect and fits both sides. A 400 × 200 bitmap into 80 ×
			// 60 gives min(0.2, 0.3) = 0.2, so the result is 80 × 40.
			final float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			// Images already small enough are never enlarged.
			if (ratio >= 1f) {
				return original;
			}
			final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
					Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
			return new BitmapDrawable(MainApplication.getResource(), scaled);
		}
	}
}
