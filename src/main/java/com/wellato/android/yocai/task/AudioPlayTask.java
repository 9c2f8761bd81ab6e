/*
 * Plays a comment's recording. In the background it makes sure the file exists at localPath,
 * downloading it from the server-resolved url if it is missing. On the UI thread it then plays the
 * file with a MediaPlayer that releases itself when playback ends. A failed download and a failure
 * to start playback both show the network error toast. An existing file is played without checking
 * its content.
 */
package com.wellato.android.yocai.task;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 播放评论的录音：本机已有（localPath）就直接放，否则先从 url 下载到 localPath */
public class AudioPlayTask extends AsyncTask<Void, Void, Boolean> {

	private final Activity act;
	private final String localPath;
	private final String url;

	public AudioPlayTask(Activity act, String localPath, String fileName, String url) {
		this.act = act;
		this.localPath = localPath;
		this.url = url;
	}

	public void execute() {
		// Overload with no arguments; like any AsyncTask execute, it must be called on the UI
		// thread.
		execute(new Void[0]);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		final File file = new File(localPath);
		if (file.exists()) {
			return Boolean.TRUE;
		}
		try {
			final HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequestUtil.toServer(url)).openConnection();
			// A non-200 status returns false before the file is opened, so nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return Boolean.FALSE;
			}
			final InputStream in = conn.getInputStream();
			final OutputStream out = new FileOutputStream(file);
			final byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return Boolean.TRUE;
		} catch (Exception e) {
			// Deletes a partly written file so the next attempt downloads again instead of finding
			// a truncated file.
			file.delete();
			return Boolean.FALSE;
		}
	}

	@Override
	protected void onPostExecute(Boolean ready) {
		if (!ready.booleanValue()) {
			ToastUtil.show(R.string.network_error);
			return;
		}
		try {
			final MediaPlayer player = new MediaPlayer();
			player.setDataSource(localPath);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			// prepare runs synchronously on the local file before playback starts.
			player.prepare();
			player.start();
		} catch (Exception e) {
			ToastUtil.show(R.string.network_error);
		}
	}
}
