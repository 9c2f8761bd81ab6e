/*
 * Broadcast receiver whose onReceive reads the intent's action and then takes no further step.
 */
package com.wellato.android.yocai.quick.contorl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NewsReceiver extends BroadcastReceiver {
	
	private final long interval = 10000;

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getAction();
	}

}
