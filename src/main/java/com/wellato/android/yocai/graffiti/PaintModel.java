/*
 * Five constants with no data or behaviour of their own.
 */
package com.wellato.android.yocai.graffiti;

/**
 * 画笔的样式：模糊、浮雕、橡皮、普通、半透明叠加（Drawer.setPaintModel）
 */
public enum PaintModel {
	BLUR, EMBOSS, ERASE, NONE, SRCATOP
}
