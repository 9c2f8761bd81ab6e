/*
 * Runnable that clears the local data of the HomeDelAct items held in selectedItems at the moment
 * run executes.
 */
package com.wellato.android.yocai.ui;

/** 删去的各项在本机留下的数据，在后台清掉 */
class CacheCleanupTask implements Runnable {

	private final HomeDelAct act;

	CacheCleanupTask(HomeDelAct act) {
		this.act = act;
	}

	public void run() {
		HomeDelAct.clearLocalData(act, act.selectedItems);
	}
}
