/*
 * Dialog holding a row of seven clickable color squares built from COLORS. A click passes that
 * square's color to the listener and then dismisses the dialog.
 */
package com.wellato.android.yocai.graffiti;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 画笔颜色：一排色块，点一个即选定并关闭；当前的颜色带边框
 */
final class ColorPickerDialog extends Dialog implements View.OnClickListener {

	static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE,
			Color.MAGENTA };

	private final ColorListener listener;
	final LinearLayout row;

	ColorPickerDialog(Context context, ColorListener listener, int color) {
		super(context);
		this.listener = listener;
		row = new LinearLayout(context);
		// Each square is 40 dp converted to pixels by screen density, for example 80 px at density
		// 2.
		final int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < COLORS.length; i++) {
			final View swatch = new View(context);
			swatch.setBackgroundColor(COLORS[i]);
			// onClick reads the color back from this tag.
			swatch.setTag(Integer.valueOf(COLORS[i]));
			swatch.setOnClickListener(this);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// A color equal to the current one gets margin 1 instead of 4; if the current color is
			// not in COLORS, no square is marked.
			final int margin = COLORS[i] == color ? 1 : 4;
			params.setMargins(margin, margin, margin, margin);
			row.addView(swatch, params);
		}
		setContentView(row);
	}

	public void onClick(View v) {
		listener.onColorChanged(((Integer) v.getTag()).intValue());
		dismiss();
	}
}
