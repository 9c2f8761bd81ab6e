/*
 * Stores plain string settings in the private preference file "preferences" and turns a stored
 * style name back into a PackViewStyle.
 */
package com.wellato.android.yocai.util;

import android.content.Context;

import com.wellato.android.yocai.ui.PackViewStyle;

/**
 * 程序的简单设置项（按键存取字符串），例如每个资讯包选用的版式
 */
public final class Preferences {

	private static final String NAME = "preferences";

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 存下的版式名还原为枚举值；没有或不认识时为 null */
	public static PackViewStyle parseStyle(String name) {
		if (name == null) {
			return null;
		}
		// valueOf matches the exact constant name, case included, so the stored value should be
		// the constant's name().
		try {
			return PackViewStyle.valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
