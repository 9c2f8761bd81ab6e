/*
 * Keeps the home theme as a Theme name in private shared preferences and maps icon names to white
 * variants for dark themes. getTheme and setTheme read and write the stored name, and
 * getThemedName reads it through the application context, so a theme saved with setTheme changes
 * the names returned afterwards.
 */
package com.wellato.android.yocai.home.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.home.Theme;

/**
 * 首页主题的存取（prefs "HOME_THEME"），以及按主题取图标资源名。
 * 没存过主题时为 ALPHA（墙纸上的透明风格，WallpaperImageView 载入墙纸时也设为 ALPHA）。
 */
public final class MarketStatusProvider {

	private static final String PREFS = "HOME_THEME";
	private static final String KEY_THEME = "THEME";
	/** 深色底（ALPHA、DARK）上用的白色图标，资源名带这个后缀，如 ic_category_sz_white */
	private static final String SUFFIX_WHITE = "_white";

	private MarketStatusProvider() {
	}

	/** 当前主题；存的值认不出时也当作 ALPHA */
	public static Theme getTheme(Context context) {
		// Matching by enum name instead of valueOf means a stored name that is no longer in Theme
		// falls back to ALPHA instead of throwing.
		final String name = context.getSharedPreferences(PREFS, 0).getString(KEY_THEME, Theme.ALPHA.name());
		for (Theme theme : Theme.values()) {
			if (theme.name().equals(name)) {
				return theme;
			}
		}
		return Theme.ALPHA;
	}

	/** 保存主题；theme 为 null 时不变 */
	public static void setTheme(Context context, Theme theme) {
		if (theme == null) {
			return;
		}
		final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, 0).edit();
		editor.putString(KEY_THEME, theme.name());
		// commit writes before returning, and its result is not checked.
		editor.commit();
	}

	/**
	 * 按当前主题给出图标的资源名：ALPHA 与 DARK 的底色深，用白色图标 name + "_white"（已带后缀的不再加）；
	 * LIGHT 用原名。例：ALPHA 下 "ic_market_package" → "ic_market_package_white"。
	 */
	public static String getThemedName(String name) {
		if (name == null) {
			return null;
		}
		final Context context = MainApplication.getContext();
		// Without an application context the theme counts as ALPHA, so names still get the white
		// suffix.
		final Theme theme = context == null ? Theme.ALPHA : getTheme(context);
		if (theme == Theme.LIGHT || name.endsWith(SUFFIX_WHITE)) {
			return name;
		}
		return name + SUFFIX_WHITE;
	}
}
