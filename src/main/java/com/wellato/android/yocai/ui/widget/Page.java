/*
 * Data holder for one FlashScreenView image: its resource, the decoded bitmap, sizes, position and
 * layer, and the source and destination rectangles for drawing.
 */
package com.wellato.android.yocai.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.lang.ref.SoftReference;

/**
 * FlashScreenView 的一页图片：图片资源、解码的图片及其大小，从图片中取的区域（srcRect）和画到控件上的区域（dstRect）
 */
final class Page {

	int resourceId;

	Bitmap bitmap;

	/**
	 * Raw SoftReference type, so the value must be cast on every read.
	 */
	SoftReference bitmapRef;

	int width;

	int height;

	int x;

	int y;

	int layer;

	final Rect srcRect = new Rect();

	final Rect dstRect = new Rect();
}
