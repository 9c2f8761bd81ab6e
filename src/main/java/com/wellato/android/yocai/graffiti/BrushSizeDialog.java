/*
 * Dialog whose whole content is a single SeekBar; every progress change goes straight to the
 * listener as progress plus one.
 */
package com.wellato.android.yocai.graffiti;

import android.app.Dialog;
import android.content.Context;
import android.widget.SeekBar;

/**
 * 画笔粗细：拖动即改（1 到 MAX 像素）
 */
final class BrushSizeDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

	static final int MAX = 40;

	private final StrokeWidthListener listener;
	final SeekBar seekBar;

	BrushSizeDialog(Context context, StrokeWidthListener listener, float width) {
		super(context);
		this.listener = listener;
		seekBar = new SeekBar(context);
		// A maximum of MAX - 1 together with the +1 offset gives widths from 1 to 40.
		seekBar.setMax(MAX - 1);
		// Progress is width minus one, clamped to 0..39: a width of 12.7 truncates to 12 and shows
		// progress 11.
		seekBar.setProgress(Math.max(0, Math.min(MAX - 1, (int) width - 1)));
		seekBar.setOnSeekBarChangeListener(this);
		setContentView(seekBar);
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		listener.onStrokeWidthChanged(progress + 1);
	}

	public void onStartTrackingTouch(SeekBar bar) {
	}

	public void onStopTrackingTouch(SeekBar bar) {
	}
}
