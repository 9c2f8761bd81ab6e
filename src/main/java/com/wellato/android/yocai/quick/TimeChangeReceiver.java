/*
 * Broadcast receiver whose onReceive ignores every intent it is given.
 */
package com.wellato.android.yocai.quick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TimeChangeReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent intent) {
	}

}
