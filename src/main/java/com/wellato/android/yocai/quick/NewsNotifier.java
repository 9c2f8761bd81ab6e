/*
 * Persists one range's notification state in the private "quick_news_notify" preferences, keyed by
 * range code, e.g. kb_noon gives kb_noon_notified and kb_noon_last.
 */
package com.wellato.android.yocai.quick;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellato.android.yocai.quick.model.NewsRange;

/**
 * 记下每个快报时段的通知状态（按时段的栏目码存在 SharedPreferences 里）
 */
public final class NewsNotifier {

	private final SharedPreferences prefs;

	public NewsNotifier(Context context) {
		prefs = context.getSharedPreferences("quick_news_notify", Context.MODE_PRIVATE);
	}

	public void update(NewsRange range) {
		// commit writes synchronously, so both values are stored when update returns.
		prefs.edit().putBoolean(range.code + "_notified", range.notified)
				.putString(range.code + "_last", range.lastNotified).commit();
	}
}
