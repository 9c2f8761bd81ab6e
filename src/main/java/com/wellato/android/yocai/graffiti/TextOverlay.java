/*
 * Value holder whose text and position are fixed at construction. Size, padding and alignment are
 * mutable public fields, with defaults of 0, 6 and CENTER.
 */
package com.wellato.android.yocai.graffiti;

import android.graphics.Paint;

/**
 * 画在图上的一段文字：文字、位置（基线的中点）、字号（0 为用默认的 drawer_font_size）、底框的留白与对齐
 */
public final class TextOverlay {

	public final String text;
	public final int x;
	public final int y;
	public float textSize = 0;
	public float padding = 6;
	public Paint.Align align = Paint.Align.CENTER;

	public TextOverlay(String text, int x, int y) {
		this.text = text;
		this.x = x;
		this.y = y;
	}
}
