/*
 * Downloads a task's URL on a new background thread and streams the body into the OutputStream the
 * subclass returns from prepareFile. It reports to one listener on the main thread through a
 * Handler. The order per task is onDownloadStart, zero or more onDownloading calls, then
 * onDownloadEnd. A non-200 response skips straight to onDownloadEnd with false. The listener field
 * is read when each posted callback runs, so changing it mid-download redirects later callbacks.
 */
package com.wellato.android.yocai.util;

import android.os.Handler;
import android.os.Looper;

import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在后台线程下载，进度在主线程回调；写到哪里由子类 prepareFile 决定
 */
public abstract class Downloader {

	public interface DownloadListener {
		void onDownloadStart(DownloadTask task, long size);

		void onDownloading(DownloadTask task, long size, long writedSize);

		void onDownloadEnd(DownloadTask task, boolean success);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private DownloadListener mListener;

	public void setDownloadListener(DownloadListener listener) {
		mListener = listener;
	}

	protected abstract OutputStream prepareFile(DownloadTask task) throws IOException;

	public void download(final DownloadTask task) {
		new Thread(new Runnable() {
			public void run() {
				// The result is stored on the task before the end callback is posted, so
				// task.isSuccess() matches the flag passed to onDownloadEnd.
				task.setSuccess(load(task));
				mHandler.post(new Runnable() {
					public void run() {
						if (mListener != null) {
							mListener.onDownloadEnd(task, task.isSuccess());
						}
					}
				});
			}
		}).start();
	}

	private boolean load(final DownloadTask task) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(HttpRequestUtil.toServer(task.getUrl())).openConnection();
			conn.setConnectTimeout(task.getTimeout());
			conn.setReadTimeout(task.getTimeout());
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength gives -1 when the server sends no length, and that value reaches
			// onDownloadStart unchanged.
			final long total = conn.getContentLength();
			mHandler.post(new Runnable() {
				public void run() {
					if (mListener != null) {
						mListener.onDownloadStart(task, total);
					}
				}
			});
			in = conn.getInputStream();
			// prepareFile is reached only after a 200 response.
			out = prepareFile(task);
			final byte[] buffer = new byte[8192];
			long written = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				written += len;
				// Copied into finals for the posted callback: size is this chunk's byte count and
				// writedSize the running total, so chunks of 8192 then 1000 report totals 8192
				// then 9192.
				final long size = len;
				final long writedSize = written;
				mHandler.post(new Runnable() {
					public void run() {
						if (mListener != null) {
							mListener.onDownloading(task, size, writedSize);
						}
					}
				});
			}
			// Closing explicitly lets a failing close of out turn into a false result; the finally
			// block then closes both again quietly.
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
