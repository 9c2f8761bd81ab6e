/*
 * The three layouts a pack's content can be shown in: the two list layouts and the paged one.
 */
package com.wellato.android.yocai.ui;

/** 资讯包内容的版式：列表（simple、normal）或翻页（fresh） */
public enum PackViewStyle {
	simple, normal, fresh
}
