/*
 * Appends one UTF-8 line per call to the private trace.log, opening and closing the file each
 * time.
 */
package com.wellato.android.yocai.usertrace;

import android.content.Context;

import java.io.FileOutputStream;

/**
 * 用户足迹：每行一条“事件,时间,对象”的记录，追加在程序私有的 trace.log 里
 */
public final class TraceLogger {

	private static final String FILE_NAME = "trace.log";

	private static TraceLogger instance;

	private final Context context;

	private TraceLogger(Context context) {
		this.context = context;
	}

	public static synchronized TraceLogger getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton holds no Activity. The first
			// caller's context serves every later call.
			instance = new TraceLogger(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/**
	 * Synchronized so that lines written from different threads through this instance do not
	 * interleave.
	 */
	public synchronized void log(String line) {
		try {
			final FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_APPEND);
			try {
				out.write((line + "\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// 记不下时这条足迹丢掉
		}
	}
}
