/*
 * Reads and writes boolean switches in the default shared preferences: whether images load, and
 * whether notifications vibrate, ring or light. Each setter writes its one key through put.
 */
package com.wellato.android.yocai.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 程序的显示与提醒设置（默认的 SharedPreferences）：是否加载图片，提醒时是否振动、响铃、亮灯
 */
public final class ImageSettings {

	/** 是否加载网页与列表中的图片，默认加载 */
	public static final String KEY_LOAD_IMAGE = "load_image";
	public static final String KEY_VIBRATE = "notify_vibrate";
	public static final String KEY_SOUND = "notify_sound";
	public static final String KEY_LIGHT = "notify_light";

	private ImageSettings() {
	}

	/**
	 * A missing key counts as true, so images load until the switch is turned off.
	 */
	public static boolean shouldLoadImages(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LOAD_IMAGE, true);
	}

	public static void setVibrate(Context context, boolean on) {
		put(context, KEY_VIBRATE, on);
	}

	public static void setSound(Context context, boolean on) {
		put(context, KEY_SOUND, on);
	}

	public static void setLight(Context context, boolean on) {
		put(context, KEY_LIGHT, on);
	}

	/**
	 * commit writes synchronously on the calling thread before returning.
	 */
	private static void put(Context context, String key, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, on).commit();
	}
}
