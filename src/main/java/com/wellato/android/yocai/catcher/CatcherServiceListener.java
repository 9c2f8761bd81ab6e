/*
 * Adds each finished catcher to the service's items list and then asks the service to stop,
 * whatever the caught count.
 */
package com.wellato.android.yocai.catcher;

/** 捕手捕完：记下它，服务结束 */
final class CatcherServiceListener implements CatcherListener {

	private final CatcherService service;

	CatcherServiceListener(CatcherService service) {
		this.service = service;
	}

	public void onCaught(CatcherEntry entry, int count) {
		service.items.add(entry);
		service.stopSelf();
	}
}
