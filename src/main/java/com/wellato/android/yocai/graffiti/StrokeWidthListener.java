/*
 * Callback with one method that receives the new stroke width as a float.
 */
package com.wellato.android.yocai.graffiti;

/**
 * 画笔粗细选定（BrushSizeDialog）
 */
interface StrokeWidthListener {

	void onStrokeWidthChanged(float width);
}
