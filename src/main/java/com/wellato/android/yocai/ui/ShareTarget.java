/*
 * Pairs one resolved share activity with its label, read once at construction, and an icon fetched
 * through ShareTargetCache.
 */
package com.wellato.android.yocai.ui;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/** 一个分享渠道：能接收分享内容的一个 Activity，显示名与图标 */
final class ShareTarget {

	final ResolveInfo info;
	final CharSequence label;
	private final ShareTargetCache cache;

	ShareTarget(PackageManager packageManager, ResolveInfo info, ShareTargetCache cache) {
		this.info = info;
		// The label is loaded once here, so every row bind reuses it.
		this.label = info.loadLabel(packageManager);
		this.cache = cache;
	}

	Drawable icon() {
		// The icon is looked up by the activity's class name, so targets with the same class name
		// share one cached icon.
		return cache.icon(info.activityInfo.name, info);
	}
}
