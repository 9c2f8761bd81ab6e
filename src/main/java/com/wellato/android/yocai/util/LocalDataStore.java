/*
 * Keeps one process-wide holder of three private preference files keyed by item id, so that
 * everything an item left behind can be removed id by id.
 */
package com.wellato.android.yocai.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首页一项（按其 id）在本机留下的数据：记录、浏览历史与缓存，各存一个 SharedPreferences；
 * 这一项从首页删去时一并清掉
 */
public final class LocalDataStore {

	private static LocalDataStore instance;

	private final SharedPreferences records;
	private final SharedPreferences history;
	private final SharedPreferences cache;

	private LocalDataStore(Context context) {
		records = context.getSharedPreferences("item_records", Context.MODE_PRIVATE);
		history = context.getSharedPreferences("item_history", Context.MODE_PRIVATE);
		cache = context.getSharedPreferences("item_cache", Context.MODE_PRIVATE);
	}

	/**
	 * A synchronized lazy singleton; it keeps the application context, so the static field holds
	 * no activity alive.
	 */
	public static synchronized LocalDataStore getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDataStore(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Removing an id that is not present changes nothing; commit blocks until the write is done.
	 */
	public void deleteRecord(String id) {
		records.edit().remove(id).commit();
	}

	public void deleteHistory(String id) {
		history.edit().remove(id).commit();
	}

	public void deleteCache(String id) {
		cache.edit().remove(id).commit();
	}
}
