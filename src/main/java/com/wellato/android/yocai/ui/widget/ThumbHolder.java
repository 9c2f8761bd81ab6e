/*
 * Tag object of a ThumbImageView. Its fields are package-private with no accessors, so only this
 * package reads or fills them.
 */
package com.wellato.android.yocai.ui.widget;

import android.graphics.drawable.Drawable;

/**
 * ThumbImageView 的 tag：图片地址、加载器、控件的大小，底图与取到的图片
 */
public final class ThumbHolder {

	String url;

	GalleryLoader loader;

	int width;

	int height;

	Drawable placeholder;

	Drawable image;

	ThumbHolder(ThumbImageView view) {
	}
}
