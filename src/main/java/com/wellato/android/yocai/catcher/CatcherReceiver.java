/*
 * Reacts only to the boot-reload action by asking the instance from CatcherManager.getInstance to
 * reload; every other action is ignored.
 */
package com.wellato.android.yocai.catcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class CatcherReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(), "com.wellato.android.yocai.broadcast.CATCHER_BOOT_RELOAD")) {
			final CatcherManager catcherManager = CatcherManager.getInstance(context);
			catcherManager.reload(context);
		}
	}
}
