/*
 * Cannot be instantiated; the flag is a plain static field shared by the whole process.
 */
package com.wellato.android.yocai.common;

/** 界面效果的开关：翻页时的立方体转动效果（默认关） */
public final class EffectSettings {

	public static boolean cubeEffect = false;

	private EffectSettings() {
	}
}
