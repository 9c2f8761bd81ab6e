/*
 * Sends one 5007 request per call, with the column code as sid and the caller's id as hashCode. It
 * reports every reply or error to the single registered listener. Because the id travels inside
 * the request parameters, the listener can tell columns apart from the Message it receives.
 */
package com.wellato.android.yocai.quick.contorl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

import java.util.ArrayList;

/**
 * 取快报栏目的资讯（5007：sid 为栏目码，新闻类），应答连同请求参数 hashCode（栏目的 view id）交给监听者
 */
public final class NewsController implements MessageListener {

	private final RequestSender sender;

	private NewsClickListener listener;

	public NewsController(Context context) {
		// The sender is obtained with this controller passed as its MessageListener.
		sender = RequestSender.getInstance(this);
	}

	public void setNewsClickListener(NewsClickListener listener) {
		this.listener = listener;
	}

	public void loadNews(MenuItem2 item, int id) {
		Message msg = Message.obtain(null, 5007);
		RequestParams.put("sid", item.code, msg);
		RequestParams.put("type", "xw", msg);
		// The id is sent as its decimal string, e.g. 2131230850 becomes "2131230850".
		RequestParams.put("hashCode", String.valueOf(id), msg);
		sender.send(msg);
	}

	public void handleMessage(Message msg) {
		ResponseData resp = (ResponseData) msg.obj;
		// hasData requires a response, code "200", ArrayList data and a non-empty list; an empty
		// list counts as no data, and the listener then gets null.
		boolean hasData = resp != null && TextUtils.equals(resp.code, "200") && resp.data instanceof ArrayList
				&& !((ArrayList) resp.data).isEmpty();
		// With no listener set, both results and errors are dropped.
		if (listener != null) {
			listener.onNewsLoaded(hasData, msg, hasData ? resp.data : null);
		}
	}

	public void handleError(Message msg) {
		if (listener != null) {
			listener.onNewsLoaded(false, msg, null);
		}
	}
}
