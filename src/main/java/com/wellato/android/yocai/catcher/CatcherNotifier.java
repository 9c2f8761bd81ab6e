package com.wellato.android.yocai.catcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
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
 * 替一个捕手向服务器要资讯（5027：团购类为 tg，其余 xw；标题含每个关键词），新的存进 information，
 * 记一条 history，有新资讯时以 notificationId 提醒
 */
final class CatcherNotifier implements MessageListener {

	private final Context context;
	private final int notificationId;
	private final RequestSender sender;
	private CatcherListener listener;
	private CatcherEntry entry;

	CatcherNotifier(Context context, int notificationId) {
		this.context = context;
		this.notificationId = notificationId;
		sender = RequestSender.getInstance(this);
	}

	void setListener(CatcherListener listener) {
		this.listener = listener;
	}

	void addEntry(CatcherEntry entry) {
		this.entry = entry;
		StringBuilder like = new StringBuilder("0=0");
		if (entry.keywords != null) {
			for (String word : entry.keywords.trim().split("\\s+")) {
				if (word.length() > 0) {
					like.append(" and title like '%").append(word.replace("'", "''")).append("%'");
				}
			}
		}
		Message msg = Message.obtain(null, 5027);
		RequestParams.put("type", "TUANGOU".equals(entry.type) ? "tg" : "xw", msg);
		RequestParams.put("like", like.toString(), msg);
		RequestParams.put("urlnumber", "0", msg);
		RequestParams.setCacheable(msg, false);
		sender.send(msg);
	}

	public void handleMessage(Message msg) {
		ResponseData resp = (ResponseData) msg.obj;
		int count = 0;
		if (resp != null && TextUtils.equals(resp.code, "200") && resp.data instanceof ArrayList) {
			ArrayList news = (ArrayList) resp.data;
			ContentValues[] rows = new ContentValues[news.size()];
			for (int i = 0; i < rows.length; i++) {
				NewsItem item = (NewsItem) news.get(i);
				rows[i] = new ContentValues();
				rows[i].put("catcherId", entry.id);
				rows[i].put("urlNumber", item.urlNumber);
				rows[i].put("type", item.type);
				rows[i].put("title", item.title);
				rows[i].put("summary", item.summary);
				rows[i].put("time", item.time);
				rows[i].put("url", item.url);
			}
			count = rows.length == 0 ? 0 : context.getContentResolver().bulkInsert(
					Uri.withAppendedPath(CatcherProvider.contentUri, "information"), rows);
			ContentValues history = new ContentValues();
			history.put("catcherId", entry.id);
			history.put("catcherName", entry.name);
			history.put("type", entry.type);
			history.put("count", count);
			history.put("time", System.currentTimeMillis());
			context.getContentResolver().insert(Uri.withAppendedPath(CatcherProvider.contentUri, "history"), history);
		}
		if (count > 0) {
			Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
					.setContentTitle(entry.name).setContentText("捕到 " + count + " 条新资讯").setAutoCancel(true);
			int defaults = (entry.sound ? Notification.DEFAULT_SOUND : 0) | (entry.vibrate ? Notification.DEFAULT_VIBRATE : 0)
					| (entry.light ? Notification.DEFAULT_LIGHTS : 0);
			builder.setDefaults(defaults);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId,
					builder.getNotification());
		}
		if (listener != null) {
			listener.onCaught(entry, count);
		}
	}

	public void handleError(Message msg) {
		if (listener != null) {
			listener.onCaught(entry, 0);
		}
	}
}
