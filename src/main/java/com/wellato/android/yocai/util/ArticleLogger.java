/*
 * Builds and sends one non-cached read-record request per article, carrying its urlnumber, id,
 * type and code.
 */
package com.wellato.android.yocai.util;

import android.os.Message;

import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

/**
 * 记下用户读过的文章：不经详情页打开的文章（如短信类）由此告诉服务器（5009）
 */
public final class ArticleLogger {

	/** 阅读记录的请求码 */
	private static final int READ_RECORD = 5009;

	private ArticleLogger() {
	}

	/** 应答交给 sender 的监听者（请求码 READ_RECORD） */
	public static void log(RequestSender sender, NewsItem item) {
		// A missing sender or item sends nothing.
		if (sender == null || item == null) {
			return;
		}
		final Message msg = Message.obtain(null, READ_RECORD);
		RequestParams.put("urlnumber", item.urlNumber, msg);
		RequestParams.put("id", item.id, msg);
		RequestParams.put("type", item.type, msg);
		RequestParams.put("code", item.code, msg);
		RequestParams.setCacheable(msg, false);
		// prepare is called after every parameter and the cache flag are set, and before send.
		RequestParams.prepare(msg);
		sender.send(msg);
	}
}
