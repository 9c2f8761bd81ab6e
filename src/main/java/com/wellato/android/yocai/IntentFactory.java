/*
 * Makes an Intent for the given action, restricted to this app's package so that only its own
 * components resolve it.
 */
package com.wellato.android.yocai;

import android.content.Context;
import android.content.Intent;

/**
 * 按 action 创建打开程序内页面的 Intent（action 与页面的对应见 AndroidManifest.xml）
 */
public final class IntentFactory {

	public static Intent create(Context context, String action) {
		final Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		return intent;
	}
}
