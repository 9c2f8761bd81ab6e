/*
 * A service that clients can only start, since onBind returns null. Each start builds a
 * CatcherEntry from the start intent. When one is built, the entry goes to a new CatcherNotifier
 * constructed with 273, which reports back through this service's listener.
 */
package com.wellato.android.yocai.catcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

public final class CatcherService extends Service {

	private final CatcherListener listener = new CatcherServiceListener(this);

	protected final ArrayList items = new ArrayList();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		final Context context = getApplicationContext();
		CatcherManager.getInstance(context);
		final CatcherEntry ce = CatcherManager.buildEntry(context, intent);
		// When buildEntry returns null, the start does nothing further.
		if (ce != null) {
			final CatcherNotifier notifier = new CatcherNotifier(context, 273);
			notifier.setListener(listener);
			notifier.addEntry(ce);
		}
	}
}
