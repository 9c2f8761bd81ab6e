/*
 * Debounces typing in a stock search box. Each edit cancels the pending query and schedules a new
 * one 300 ms later, so only text left unchanged for that long is searched. The query is message
 * 5102, sent through a RequestSender bound to the host activity, which must implement
 * MessageListener to receive suggestions.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

/**
 * 股票搜索框的输入：停止输入片刻后按输入的文字查股票（5102），建议由界面（MessageListener）的 5102 应答显示。
 * 空的输入与选中的建议（“名称(代码)”）不查。Intent 的 "TYPE" 为 ContentType.metal 时查贵金属，否则查股票
 */
public final class SearchTextWatcher implements TextWatcher {

	private static final int QUERY = 1;
	private static final long DELAY = 300;

	private final Activity activity;
	private RequestSender sender = null;
	/**
	 * The last accepted keyword. afterTextChanged sets it, and query reads it when the delayed
	 * message fires.
	 */
	private String keyword = null;

	/**
	 * Created on the watcher's thread, so query runs on that thread's looper.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			query();
		}
	};

	public SearchTextWatcher(Activity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// The earlier scheduled query is cancelled first. Typing "ab" then "abc" within 300 ms
		// sends only "abc".
		handler.removeMessages(QUERY);
		final String text = s.toString().trim();
		// Empty input, or text containing "(" as a chosen "name(code)" suggestion does, schedules
		// nothing, and the earlier query has already been cancelled.
		if (text.length() == 0 || text.contains("(")) {
			return;
		}
		keyword = text;
		handler.sendEmptyMessageDelayed(QUERY, DELAY);
	}

	private void query() {
		// Skipped when the activity is finishing or cannot receive the reply.
		if (activity.isFinishing() || !(activity instanceof MessageListener)) {
			return;
		}
		if (sender == null) {
			// The sender is bound on the first query and reused after that.
			sender = RequestSender.getInstance((MessageListener) activity);
		}
		// A TYPE of ContentType.metal searches metals. Any other TYPE, or none, searches stocks.
		final boolean metal = activity.getIntent().getSerializableExtra("TYPE") == ContentType.metal;
		final Message msg = Message.obtain(null, 5102);
		RequestParams.put("fcode", metal ? "metal" : "stock", msg);
		RequestParams.put("key", keyword, msg);
		RequestParams.put("sorder", 0, msg);
		// Marked as not cacheable, so a repeated keyword is sent again.
		RequestParams.setCacheable(msg, false);
		sender.send(msg);
	}
}
