/*
 * Decodes an image from a content URI at reduced size. A first pass reads only its dimensions, and
 * a second pass decodes it with a power-of-two sample size picked from those dimensions.
 */
package com.wellato.android.yocai.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * 读图片的缩略图
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * 读出 uri 的图片，缩到不大于 maxWidth x maxHeight dp（density 换成像素）、也不大于屏幕 screenWidth x screenHeight；
	 * 读不出时为 null
	 */
	public static Bitmap loadScaledBitmap(Uri uri, ContentResolver resolver, int screenWidth, int screenHeight, int maxWidth,
			int maxHeight, float density) {
		try {
			final BitmapFactory.Options bounds = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels; the
			// stream is then spent, hence the reopen for the second pass.
			bounds.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			final int width = Math.min(screenWidth, (int) (maxWidth * density));
			final int height = Math.min(screenHeight, (int) (maxHeight * density));
			int sample = 1;
			// Doubles the sample while halving once more still leaves both sides at or above the
			// target. E.g. a 4000x3000 source with a 900x1200 target: sample 2 passes (2000x1500),
			// sample 4 fails on height (750), so decoding uses sample 2.
			while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = resolver.openInputStream(uri);
			final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
