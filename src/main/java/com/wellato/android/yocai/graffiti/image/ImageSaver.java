/*
 * A saver is built once with its bitmap and file name, and save starts a SaveTask. doInBackground
 * calls write, which checks the input, picks the folder through directory, compresses the bitmap
 * to JPEG and returns the file or null. onPostExecute then turns that result into the listener
 * call. Each save call starts a new task on the same bitmap and file name, so repeated saves write
 * the same file again.
 */
package com.wellato.android.yocai.graffiti.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把一张图（多为视图的绘图缓存）存成 JPEG 文件：在后台线程写，写完在主线程回调
 * ImageSaveListener.onImageSaved(是否成功, 文件的 Uri)。
 * SD 卡可用时存到 SD 卡的 yocai/picture/ 下（别的程序能读，分享要用），否则存到程序的 files/picture/ 下。
 * 调用方在回调之后才释放绘图缓存，所以写文件时图还在。
 */
public final class ImageSaver {

	private static final String DIR_NAME = "picture";
	/** 与 ImageBrowse 存图所用的质量相同 */
	private static final int JPEG_QUALITY = 80;

	private final Context context;
	private final Bitmap bitmap;
	private final String fileName;

	public ImageSaver(Context context, Bitmap bitmap, String fileName) {
		// Keeping the application context means no activity is held while the task runs in the
		// background.
		this.context = context.getApplicationContext();
		this.bitmap = bitmap;
		this.fileName = fileName;
	}

	/** 开始存图；listener 可为 null */
	public void save(ImageSaveListener listener) {
		new SaveTask(listener).execute();
	}

	/** 存图的目录，建不成时为 null */
	private File directory() {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "yocai/" + DIR_NAME);
		} else {
			dir = new File(context.getFilesDir(), DIR_NAME);
		}
		// mkdirs creates missing parent folders as well, so a missing yocai folder is created
		// along with picture.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/** 写文件；成功返回文件，失败返回 null（不留下写了一半的文件） */
	private File write() {
		if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(fileName)) {
			return null;
		}
		final File dir = directory();
		if (dir == null) {
			return null;
		}
		final File file = new File(dir, fileName);
		OutputStream out = null;
		boolean written = false;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			// compress returning false, an IOException or a failed close each leave written false.
			out.flush();
		} catch (IOException e) {
			written = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					written = false;
				}
			}
		}
		if (!written) {
			file.delete();
			return null;
		}
		return file;
	}

	/** 后台写文件，主线程回调 */
	private final class SaveTask extends AsyncTask<Void, Void, File> {

		private final ImageSaveListener listener;

		SaveTask(ImageSaveListener listener) {
			this.listener = listener;
		}

		@Override
		protected File doInBackground(Void... params) {
			return write();
		}

		@Override
		protected void onPostExecute(File file) {
			if (listener != null) {
				// The Uri is built only on success, so a failure is reported as (false, null).
				listener.onImageSaved(file != null, file == null ? null : Uri.fromFile(file));
			}
		}
	}
}
