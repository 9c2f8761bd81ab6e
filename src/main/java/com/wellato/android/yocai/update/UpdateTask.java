/*
 * One update of a product package. getMessage builds a fresh request for it, and the start time is
 * stored only for callers to read.
 */
package com.wellato.android.yocai.update;

import android.os.Message;

import com.wellato.android.yocai.network.RequestParams;

/**
 * 一个产品包的更新：取这个包的最新资讯（请求 5022，furlnumber 为包名）
 */
public final class UpdateTask {

	private final String packageName;
	private long startTime;

	public UpdateTask(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public Message getMessage() {
		// A new pooled Message on each call, so each request gets its own parameters.
		final Message msg = Message.obtain();
		msg.what = 5022;
		RequestParams.put("furlnumber", packageName, msg);
		RequestParams.put("urlnumber", 0, msg);
		// Caching is turned off for this request. prepare is called last, after every parameter is
		// set.
		RequestParams.setCacheable(msg, false);
		RequestParams.prepare(msg);
		return msg;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
