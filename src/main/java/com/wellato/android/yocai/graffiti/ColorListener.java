/*
 * Callback with one method that takes the chosen color as an int.
 */
package com.wellato.android.yocai.graffiti;

/**
 * 画笔颜色选定（ColorPickerDialog）
 */
interface ColorListener {

	void onColorChanged(int color);
}
