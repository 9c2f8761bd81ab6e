/*
 * Tracks product package updates in progress, keyed by package name, and records finished ones in
 * the preferences file pack_update. Calls must go find, then register, then finish. find only
 * creates a task, and until register is called a second find for the same package returns a new
 * task again.
 */
package com.wellato.android.yocai.ui.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellato.android.yocai.update.UpdateTask;

import java.util.HashMap;

/**
 * 产品包更新的任务：每个包同时只有一个在进行的更新；更新完成后记下时间与取到的条数
 * （SharedPreferences "pack_update"：包名 → 时间，包名.count → 条数）
 */
public final class UpdateTaskManager {

	private final Context context;
	/**
	 * Plain HashMap with no locking, so all calls are expected on one thread.
	 */
	private final HashMap<String, UpdateTask> running = new HashMap<String, UpdateTask>();

	public UpdateTaskManager(Context context) {
		this.context = context;
	}

	/** 包的更新任务；这个包正在更新时为 null */
	public UpdateTask find(String packageName) {
		// A null result means an update for this package is already registered and not yet
		// finished.
		return running.containsKey(packageName) ? null : new UpdateTask(packageName);
	}

	public void register(UpdateTask task) {
		running.put(task.getPackageName(), task);
	}

	/** 包的更新结束；count 为取到的条数，失败时为 -1（不记下） */
	public void finish(String packageName, int count) {
		// Removed even on failure, so a failed package can be updated again at once.
		running.remove(packageName);
		if (count >= 0) {
			final SharedPreferences prefs = context.getSharedPreferences("pack_update", 0);
			// For example, finish("p", 12) stores p → current time in milliseconds and p.count →
			// 12. A count of zero is stored too.
			prefs.edit().putLong(packageName, System.currentTimeMillis()).putInt(packageName + ".count", count).commit();
		}
	}

	public void close() {
		running.clear();
	}
}
