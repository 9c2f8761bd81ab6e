/*
 * Sends one catch request per call and routes the reply by the page field: addEntry clears it, so
 * handleMessage runs a background catch, while loadPage sets it, so the reply goes to onPage. Both
 * build the same request in send and differ only in the start urlNumber and the limit. A catch
 * inserts a history row, stores the news under its id, writes the stored count back, then notifies
 * and calls the CatcherListener. Since entry, page, pageId and historyId are fields overwritten by
 * each call, a new call made before a reply arrives changes how that reply is handled.
 */
package com.wellato.android.yocai.catcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

import java.util.ArrayList;

/**
 * 替一个捕手向服务器要资讯（5027：团购类为 tg，其余 xw；标题含每个关键词，属所选类别与城市，按所选排序），记一条 history，新的存进 information
 * （带这条 history 的 id），有新资讯时以 notificationId 提醒；loadPage 为资讯页取一次捕获的下一页
 */
final class CatcherNotifier implements MessageListener {

	private final Context context;
	private final int notificationId;
	/**
	 * Obtained with this object as the listener, so replies come back through handleMessage and
	 * handleError.
	 */
	private final RequestSender sender;
	private CatcherListener listener;
	private LoadStateListener pageListener;
	private CatcherEntry entry;
	/** loadPage 所取的那次捕获与页码；addEntry 时为 null */
	private CatcherInfo page;
	/**
	 * Page number handed back to the page listener; it only matters while page is set.
	 */
	private int pageId;
	/**
	 * Id of the history row that news are stored under; handleMessage sets it from the inserted
	 * row, and onPage sets it from page.historyId.
	 */
	private long historyId;

	/** loadPage 一次取的条数；不满这些即为最后一页 */
	private static final int PAGE_SIZE = 20;

	CatcherNotifier(Context context, int notificationId) {
		this.context = context;
		this.notificationId = notificationId;
		sender = RequestSender.getInstance(this);
	}

	void setListener(CatcherListener listener) {
		this.listener = listener;
	}

	void setListener(LoadStateListener listener) {
		this.pageListener = listener;
	}

	void addEntry(CatcherEntry entry) {
		this.entry = entry;
		this.page = null;
		// urlNumber "0" with limit 0 asks from the start and sends no limit parameter.
		send(entry, "0", 0);
	}

	/** 取这次捕获的第 pageId 页：同一捕手的关键词，从 info 记下的最旧一条之后取 */
	void loadPage(CatcherInfo info, int pageId) {
		// Prefers the catcher's current row so that edited keywords apply; if no row is found, it
		// falls back to the copy carried in info.
		Cursor c = context.getContentResolver().query(
				Uri.withAppendedPath(CatcherProvider.contentUri, "catcher_id/" + info.catcherId), null, null, null, null);
		try {
			entry = c != null && c.moveToFirst() ? CatcherManager.read(c) : info.toCatcher();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		this.page = info;
		this.pageId = pageId;
		// nextPageKey wins over refreshMark; when both are null the request starts from "0".
		String key = info.nextPageKey != null ? info.nextPageKey : info.refreshMark;
		send(entry, key == null ? "0" : key, PAGE_SIZE);
	}

	private void send(CatcherEntry entry, String urlNumber, int limit) {
		// 0=0 is always true, so every later clause can begin with "and"; with no keywords,
		// categories or city the filter matches everything.
		StringBuilder like = new StringBuilder("0=0");
		if (entry.keywords != null) {
			// Keywords are split on runs of whitespace, e.g. " red  shoes " gives two title like
			// clauses, and single quotes inside a word are doubled for SQL.
			for (String word : entry.keywords.trim().split("\\s+")) {
				if (word.length() > 0) {
					like.append(" and title like '%").append(word.replace("'", "''")).append("%'");
				}
			}
		}
		if (!TextUtils.isEmpty(entry.categoryCodes)) {
			// A comma list such as a,b becomes in ('a','b').
			like.append(" and category_code in ('").append(entry.categoryCodes.replace(",", "','")).append("')");
		}
		if (!TextUtils.isEmpty(entry.city)) {
			// 不分城市的资讯（city 为空）各城都捕
			like.append(" and city in ('").append(entry.city.replace("'", "''")).append("','')");
		}
		Message msg = Message.obtain(null, 5027);
		RequestParams.put("type", "TUANGOU".equals(entry.type) ? "tg" : "xw", msg);
		RequestParams.put("like", like.toString(), msg);
		// Order 2 sorts by price; any other value sorts by time.
		RequestParams.put("order", entry.order == 2 ? "price desc" : "time desc", msg);
		RequestParams.put("urlnumber", urlNumber, msg);
		if (limit > 0) {
			RequestParams.put("limit", String.valueOf(limit), msg);
		}
		RequestParams.setCacheable(msg, false);
		sender.send(msg);
	}

	public void handleMessage(Message msg) {
		ResponseData resp = (ResponseData) msg.obj;
		// A pending page load takes the reply, and the background catch below is skipped.
		if (page != null) {
			onPage(resp);
			return;
		}
		int count = 0;
		// Only a 200 reply carrying a list is stored; anything else leaves count at 0, so no
		// notification is shown, but the listener still gets onCaught.
		if (resp != null && TextUtils.equals(resp.code, "200") && resp.data instanceof ArrayList) {
			ArrayList news = (ArrayList) resp.data;
			ContentValues history = new ContentValues();
			history.put("catcherId", entry.id);
			history.put("catcherName", entry.name);
			history.put("type", entry.type);
			// The history row starts at count 0 because the real count is only known after store;
			// the update below fills it in.
			history.put("count", 0);
			history.put("time", System.currentTimeMillis());
			Uri historyUri = context.getContentResolver().insert(Uri.withAppendedPath(CatcherProvider.contentUri, "history"), history);
			// If the insert returns no URI, news are stored with historyId 0 and the count update
			// is skipped.
			historyId = historyUri == null ? 0 : ContentUris.parseId(historyUri);
			count = store(news);
			ContentValues counted = new ContentValues();
			counted.put("catcherId", entry.id);
			counted.put("count", count);
			if (historyUri != null) {
				context.getContentResolver().update(historyUri, counted, null, null);
			}
		}
		if (count > 0) {
			Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
					.setContentTitle(entry.name).setContentText("捕到 " + count + " 条新资讯").setAutoCancel(true);
			// Each enabled flag ORs in its default; with all three off, defaults is 0 and the
			// notification is silent.
			int defaults = (entry.sound ? Notification.DEFAULT_SOUND : 0) | (entry.vibrate ? Notification.DEFAULT_VIBRATE : 0)
					| (entry.light ? Notification.DEFAULT_LIGHTS : 0);
			builder.setDefaults(defaults);
			// 点提醒打开这类捕手的首页，显示捕获记录
			Intent open = new Intent(context, CatcherHome.class).putExtra("type", CatcherTypes.toKind(entry.type))
					.putExtra("FROM_NOTIFY", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Using notificationId as the request code together with FLAG_UPDATE_CURRENT keeps one
			// pending intent per notification id, refreshed with the latest extras.
			builder.setContentIntent(PendingIntent.getActivity(context, notificationId, open, PendingIntent.FLAG_UPDATE_CURRENT));
			context.sendBroadcast(new Intent("com.wellato.android.yocai.ACTION_CATCHER_NOTIFY"));
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId,
					builder.getNotification());
		}
		if (listener != null) {
			listener.onCaught(entry, count);
		}
	}

	/** 存下这些资讯（同一捕手已有的不再存），记在这次捕获 historyId 下；返回新存的条数 */
	private int store(ArrayList news) {
		// The returned count comes from bulkInsert, so it reflects what the provider accepted
		// rather than news.size().
		ContentValues[] rows = new ContentValues[news.size()];
		for (int i = 0; i < rows.length; i++) {
			NewsItem item = (NewsItem) news.get(i);
			rows[i] = new ContentValues();
			rows[i].put("catcherId", entry.id);
			rows[i].put("historyId", historyId);
			rows[i].put("urlNumber", item.urlNumber);
			rows[i].put("type", item.type);
			rows[i].put("title", item.title);
			rows[i].put("summary", item.summary);
			rows[i].put("time", item.time);
			rows[i].put("url", item.url);
		}
		// An empty reply skips the provider call and returns 0.
		return rows.length == 0 ? 0 : context.getContentResolver().bulkInsert(CatcherNewsUri.CONTENT_URI, rows);
	}

	/** 一页取到：存进这次捕获，告诉页面这页的条数与下一页从哪一条之后取 */
	private void onPage(ResponseData resp) {
		if (resp == null || !TextUtils.equals(resp.code, "200") || !(resp.data instanceof ArrayList)) {
			// On failure the unchanged page info is handed back, so the caller can retry from the
			// same position.
			pageListener.onPageLoaded(false, false, pageId, 0, page);
			return;
		}
		ArrayList news = (ArrayList) resp.data;
		// Pages are stored under the original catch's history row, not under a new one.
		historyId = page.historyId;
		store(news);
		CatcherInfo loaded = new CatcherInfo();
		if (!news.isEmpty()) {
			// The last item's urlNumber is where the next page starts; an empty page leaves both
			// keys null, so a later loadPage with this info starts from "0".
			loaded.nextPageKey = ((NewsItem) news.get(news.size() - 1)).urlNumber;
			loaded.refreshMark = loaded.nextPageKey;
		}
		// A page shorter than PAGE_SIZE, e.g. 7 of 20, is reported as the last page.
		pageListener.onPageLoaded(true, news.size() < PAGE_SIZE, pageId, news.size(), loaded);
	}

	public void handleError(Message msg) {
		// Errors follow the same routing as replies: a page failure goes to the page listener, and
		// a catch failure reports a count of 0.
		if (page != null) {
			pageListener.onPageLoaded(false, false, pageId, 0, page);
			return;
		}
		if (listener != null) {
			listener.onCaught(entry, 0);
		}
	}
}
