/*
 * Uploads a recorded sound file in the background, then posts the comment with the upload URL
 * through TopicCommentAct.sendComment. Call prepare to show progress, then execute; like any
 * AsyncTask, it can run only once.
 */
package com.wellato.android.yocai.metrics;

import android.os.AsyncTask;
import android.view.View;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.ui.TopicCommentAct;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带录音的评论：先把录音文件传到服务器（POST 到 upload/sound/文件名），传上去后以其地址发评论（sendComment）；
 * 传不上去时提示评论失败
 */
public class SendCommentTask extends AsyncTask<Void, Void, String> {

	private static final String UPLOAD_URL = "http://203.0.113.10:8868/upload/sound/";

	private final TopicCommentAct act;
	private final String filePath;

	public SendCommentTask(TopicCommentAct act, TopicCommentAct owner, String filePath) {
		this.act = act;
		this.filePath = filePath;
	}

	/** 上传期间显示进度 */
	public void prepare() {
		act.findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
	}

	public void execute() {
		execute(new Void[0]);
	}

	@Override
	protected String doInBackground(Void... params) {
		final File file = new File(filePath);
		// The file name is appended to the upload path before toServer, so a redirected server
		// still gets upload/sound/ plus the name.
		final String url = HttpRequestUtil.toServer(UPLOAD_URL + file.getName());
		try {
			final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The file's bytes are sent as the raw POST body.
			final InputStream in = new FileInputStream(file);
			final OutputStream out = conn.getOutputStream();
			final byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			final boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			conn.disconnect();
			// The URL returned is the one the file was posted to, and it becomes the comment's
			// sound address; null means failure.
			return ok ? url : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String fileUrl) {
		if (fileUrl == null) {
			// Progress is hidden here only on failure; on success it is not touched here.
			act.findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			ToastUtil.show(R.string.comment_fail);
		} else {
			act.sendComment(fileUrl);
		}
	}
}
