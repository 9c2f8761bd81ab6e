/*
 * Shows a CollectLoadResult on the main thread through showCollections. The message is dropped
 * once the activity is destroyed, or when its payload is anything else.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

/** PackageCollectAct：读出的收藏在主线程上显示（界面已关时不管） */
final class CollectHandler extends Handler {

	private final PackageCollectAct act;

	CollectHandler(PackageCollectAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!act.destroyed && msg.obj instanceof CollectLoadResult) {
			act.showCollections((CollectLoadResult) msg.obj);
		}
	}
}
