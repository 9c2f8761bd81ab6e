/*
 * Keeps each share target's icon under its name, so rebinding a row reuses the Drawable already
 * loaded.
 */
package com.wellato.android.yocai.ui;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/** ShareActivity 的分享渠道图标，按渠道的类名存着，列表滚动时不再重复读取 */
final class ShareTargetCache {

	private final ShareActivity act;
	private final HashMap<String, Drawable> icons = new HashMap<String, Drawable>();

	ShareTargetCache(ShareActivity act) {
		this.act = act;
	}

	Drawable icon(String name, android.content.pm.ResolveInfo info) {
		// The first call for a name loads the icon through act.packageManager and stores it. Later
		// calls return that same Drawable.
		Drawable icon = icons.get(name);
		if (icon == null) {
			icon = info.loadIcon(act.packageManager);
			icons.put(name, icon);
		}
		return icon;
	}
}
