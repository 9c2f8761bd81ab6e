/*
 * Reads this app's versionName from the PackageManager, looking up its own package.
 */
package com.wellato.android.user;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 程序的版本名（注册时一并上传）
 */
final class VersionInfo {

	private VersionInfo() {
	}

	static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup yields an empty string instead of an exception.
			return "";
		}
	}
}
