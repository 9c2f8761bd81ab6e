package com.wellato.android.yocai.ui;

/**
 * 资讯包列表的样式：列表（LIST）或书架（SHELF）；随 Intent 的 "UI_STYLE" 传递
 */
public enum UiStyle {
	LIST, SHELF
}
