/*
 * Uploads an avatar image. execute reads the whole file, Base64-encodes it and POSTs it as request
 * 5918 with the current account and the file name, and the reply arrives through the
 * MessageListener methods. A reply with code "200" and String data passes the server address to
 * UserPhotoUploadAct.returnResult; anything else, or a network error, only shows a toast. prepare
 * shows the notice toast and builds nothing, so it is meant to be called before execute.
 */
package com.wellato.android.yocai.task;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.usercenter.UserPhotoUploadAct;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传头像：把选中的图片文件（Base64）POST 给服务器（5918），应答 data 为图片在服务器上的地址，
 * 交给上传界面的 returnResult
 */
public final class ImageUploadTask implements MessageListener {

	private final Context context;
	private final UserPhotoUploadAct act;
	private final String path;

	public ImageUploadTask(Context context, UserPhotoUploadAct act, String path) {
		// The application context is stored and used only for the UserManager lookup.
		this.context = context.getApplicationContext();
		this.act = act;
		this.path = path;
	}

	/** 上传前的提示 */
	public void prepare() {
		ToastUtil.show("正在上传头像...");
	}

	public void execute() {
		final byte[] bytes;
		try {
			bytes = read(path);
		} catch (IOException e) {
			ToastUtil.show("读取图片失败");
			return;
		}
		final UserInfo user = UserManager.getInstance(context).getCurrentUser();
		final Message msg = Message.obtain(null, 5918);
		// With no logged-in user, the account is sent as an empty string.
		RequestParams.put("account", user == null ? "" : user.account, msg);
		// The name is the text after the last '/', e.g. /sdcard/a/b.jpg gives b.jpg; a path with
		// no '/' is sent whole because lastIndexOf returns -1.
		RequestParams.put("name", path.substring(path.lastIndexOf('/') + 1), msg);
		// NO_WRAP yields one line without line breaks, and the encoding grows the data by about a
		// third, e.g. 30000 bytes become 40000 characters.
		RequestParams.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP), msg);
		RequestParams.setCacheable(msg, false);
		// Sent as POST, and prepare is called only after all parameters and flags are set.
		RequestParams.usePost(msg);
		RequestParams.prepare(msg);
		// Obtains a sender with this task as its listener, so the reply comes back to
		// handleMessage or handleError.
		RequestSender.getInstance(this).send(msg);
	}

	public void handleMessage(Message msg) {
		final ResponseData r = (ResponseData) msg.obj;
		if (r != null && TextUtils.equals(r.code, "200") && r.data instanceof String) {
			act.returnResult((String) r.data);
		} else {
			ToastUtil.show("头像上传失败");
		}
	}

	public void handleError(Message msg) {
		ToastUtil.show("网络连接异常");
	}

	private static byte[] read(String path) throws IOException {
		final InputStream in = new FileInputStream(path);
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed even when a read fails, and the IOException still reaches
			// execute.
			in.close();
		}
	}
}
