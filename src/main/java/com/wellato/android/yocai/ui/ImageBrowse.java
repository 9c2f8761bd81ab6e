/*
 * Shows one image fetched from an address taken from the launching intent, and lets the user zoom
 * it, save it to external storage, or capture it for the drawing screen. onCreate resolves
 * imageUrl, shows progress dialog 1 and starts ImageBrowseLoadTask on a new thread before wiring
 * up the views and listeners. Any touch shows the zoom controls, and hideControlsTask, posted on
 * handler, hides them again after hideDelay. zoomIn and zoomOut share a running scale factor,
 * rescale the held bitmap and put the result in the image view chosen by usePrimaryView.
 * captureForDrawing saves the matching scroll view's drawing cache through ImageSaver, and
 * onImageSaved opens the drawing screen and frees that cache.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.graffiti.image.ImageSaveListener;
import com.wellato.android.yocai.graffiti.image.ImageSaver;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.util.AssetReader;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class ImageBrowse extends Activity implements ImageSaveListener {

	public static String imageUriKey = "ImageUri";

	ImageView primaryImageView;

	ImageView secondaryImageView;

	/**
	 * Unscaled source image. Each zoom step scales this original rather than the previous result,
	 * and it must be set before zoom or save is used.
	 */
	Bitmap bitmap;

	ZoomControls zoomControls;

	/**
	 * Dialog id 1, passed to showDialog in onCreate and matched in onCreateDialog.
	 */
	private final int defaultState = 1;

	/**
	 * Cumulative scale relative to the original bitmap, multiplied by 1.25 or 0.8 on each zoom
	 * step.
	 */
	private float scaleX = 1f;

	private float scaleY = 1f;

	/**
	 * Net count of zoom steps: plus one per zoomIn call and minus one per zoomOut call.
	 */
	protected int zoomLevel = 0;

	/**
	 * Milliseconds the zoom controls stay visible after the last touch.
	 */
	int hideDelay = 3000;

	private String imageUrl = "";

	/**
	 * Selects which image view and scroll view zooming and capturing act on. useSecondaryView sets
	 * it to false.
	 */
	boolean usePrimaryView = true;

	Runnable hideControlsTask = new ImageBrowseHideControlsTask(this);

	/**
	 * Does blocking network I/O, so it must run off the main thread. Returns null on a malformed
	 * URL, on an I/O failure, or when the stream cannot be decoded.
	 */
	final Bitmap downloadBitmap() {
		Bitmap localBitmap = null;
		try {
			/* 创建URL实例 */
			URL localURL = new URL(imageUrl);

			/* 创建URLConnection实例 */
			URLConnection newURLConnection = localURL.openConnection();

			/* 连接 */
			newURLConnection.connect();

			/* 得到输入流 */
			InputStream iS = newURLConnection.getInputStream();

			/* 使用BufferedInputStream包装输入流 */
			InputStream BiS = new BufferedInputStream(iS);
			// The inner finally closes the stream even if decoding throws.
			try {
				localBitmap = BitmapFactory.decodeStream(BiS);
			} finally {
				BiS.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return localBitmap;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Removing the pending task before reposting it means only the latest touch's timer runs,
		// so the controls hide hideDelay ms after the last touch.
		zoomControls.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, hideDelay);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 将图片保存到SD卡，返回文件路径
	 */
	final String saveBitmap() {
		// Stays null, and is returned as null, when external storage is not mounted. Write
		// exceptions are only printed, and the built path is still returned.
		String localFile = null;
		String sdcardState = Environment.getExternalStorageState();
		if (!TextUtils.equals(sdcardState, Environment.MEDIA_MOUNTED)) {
			ToastUtil.show(R.string.sdcard_not_available);
		} else {
			String path = Environment.getExternalStorageDirectory().getPath();
			File dg = new File(path);
			if (!dg.exists())
				dg.mkdir();
			localFile = new StringBuilder().append(path)
					.append("/yocai/down")
					.toString();
			dg = new File(localFile);
			if (!dg.exists())
				dg.mkdirs();
			// Files go under <storage>/yocai/down/<millis>.jpg, so saves at least a millisecond
			// apart get distinct names.
			localFile = new StringBuilder().append(localFile).append("/")
					.append(System.currentTimeMillis()).append(".jpg")
					.toString();
			dg = new File(localFile);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(dg));
				try {
					// JPEG at quality 80.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return localFile;
	}

	static void useSecondaryView(ImageBrowse browse) {
		browse.usePrimaryView = false;
	}

	/**
	 * 截取当前显示的图片并保存，保存完成后进入图片编辑界面
	 */
	static void captureForDrawing(ImageBrowse browse) {
		// Captures the scroll view holding the active image, so the snapshot shows the current
		// zoom. Its drawing cache stays enabled until onImageSaved.
		View localView = browse.usePrimaryView ? browse.findViewById(R.id.scrollview1) : browse.findViewById(R.id.scrollview2);
		localView.setDrawingCacheEnabled(true);
		localView.setDrawingCacheBackgroundColor(browse.getResources().getColor(R.color.bg_normal));
		localView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		localView.buildDrawingCache();
		Bitmap drawingCache = localView.getDrawingCache();
		// The file is named by the current time in milliseconds. save reports back to this
		// activity's onImageSaved.
		new ImageSaver(browse.getApplicationContext(), drawingCache,
				String.format("%d.jpg", Long.valueOf(System.currentTimeMillis()))).save(browse);
	}

	@Override
	public final void onImageSaved(boolean b, Uri file) {
		Intent intent = new Intent("com.wellato.android.yocai.graffiti.ACTION_DRAW_PICTURE");
		intent.setDataAndType(file, "image/*");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		View localView = usePrimaryView ? findViewById(R.id.scrollview1) : findViewById(R.id.scrollview2);
		localView.setDrawingCacheEnabled(false);
		localView.destroyDrawingCache();
	}
	
	Handler handler = new ImageBrowseHandler(this);

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.image);

		/* 获取传递过来的图片地址 */
		final Uri u = this.getIntent().getData();
		if (u != null) {
			imageUrl = u.toString().replace("wellato://picture", "")
					.replace("/images/full", AssetReader.readAsset(getApplicationContext(), "/images/full"));
		} else {
			// Without intent data, the "url" extra is passed through HttpRequestUtil.toServer.
			imageUrl = HttpRequestUtil.toServer(this.getIntent().getStringExtra("url"));
		}

		// Shows the wait dialog and starts the loading thread before the views are looked up.
		showDialog(1);
		new Thread(new ImageBrowseLoadTask(this)).start();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		primaryImageView = (ImageView) findViewById(R.id.myImageView1);
		primaryImageView.setOnClickListener(new ImageBrowsePrimaryClickListener(this));
		secondaryImageView = (ImageView) findViewById(R.id.myImageView2);
		secondaryImageView.setOnClickListener(new ImageBrowseSecondaryClickListener(this));

		// One listener instance serves both image layouts.
		View.OnClickListener localOnClickListener = new ImageBrowseLayoutClickListener(this);
		findViewById(R.id.layoutImage1).setOnClickListener(
				localOnClickListener);
		findViewById(R.id.layoutImage2).setOnClickListener(
				localOnClickListener);

		zoomControls = (ZoomControls) this.findViewById(R.id.zoomcontrol);
		zoomControls.setIsZoomInEnabled(true);
		zoomControls.setIsZoomOutEnabled(true);
		zoomControls.setOnZoomInClickListener(new ImageBrowseZoomInListener(this));
		zoomControls.setOnZoomOutClickListener(new ImageBrowseZoomOutListener(this));
		zoomControls.setVisibility(View.VISIBLE);
		// First hide is scheduled here, so the controls disappear hideDelay ms after launch unless
		// the screen is touched.
		handler.postDelayed(hideControlsTask, hideDelay);

		/* 下载图片 */
		this.findViewById(R.id.act_image_download).setOnClickListener(
				new ImageBrowseDownloadListener(this));

		/* 进入图片编辑界面 */
		this.findViewById(R.id.imagebroser_tool_drawer).setOnClickListener(new ImageBrowseDrawListener(this));
		
		/* 分享图片 */
		this.findViewById(R.id.imagebroser_tool_share).setOnClickListener(new ImageBrowseShareListener(this));
	}

	@Override
	protected final Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case defaultState:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setOnKeyListener(new ImageBrowseDialogKeyListener(this));
			progressDialog.setMessage(getResources().getString(
					R.string.image_download_wait));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			dialog = progressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes the activity and consumes the key. Every other key goes to the default
		// handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {
			this.finish();
			result = true;
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Example: 1 becomes 1.25, then 1.5625, then 1.953125, all drawn. The next press reaches about
	 * 2.44 and fails the check, so zoomOut brings the factor back to about 1.95, redraws, and
	 * zoom-in is disabled.
	 */
	final void zoomIn() {
		zoomLevel = zoomLevel + 1;
		int width = bitmap.getWidth(); // 获得图形的宽
		int height = bitmap.getHeight();

		scaleX = (float) (scaleX * 1.25);
		scaleY = (float) (scaleY * 1.25);

		if (scaleY < 2 && scaleX < 2) {
			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例
			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
					height, matrix, true);
			if (usePrimaryView) {
				primaryImageView.setImageBitmap(resizeBitmap);
			} else {
				secondaryImageView.setImageBitmap(resizeBitmap);
			}
			zoomControls.setIsZoomInEnabled(true);
		} else {
			// zoomOut's factor 0.8 undoes 1.25, landing back inside zoomOut's range, so this
			// redirect does not bounce back here.
			zoomOut();
			zoomControls.setIsZoomInEnabled(false);
		}
		zoomControls.setIsZoomOutEnabled(true);
		// Each step allocates a new scaled bitmap, so a collection is requested.
		System.gc();
	}

	/**
	 * Example: repeated 0.8 steps from 1 reach 0.2097152, which is still drawn. The next step
	 * gives about 0.168, which fails, so zoomIn restores about 0.21 and zoom-out is disabled.
	 */
	final void zoomOut() {
		zoomLevel = zoomLevel - 1;
		int width = bitmap.getWidth(); // 获得图形的宽
		int height = bitmap.getHeight();

		scaleX = (float) (scaleX * 0.8);
		scaleY = (float) (scaleY * 0.8);

		if (scaleX > 0.2 && scaleY > 0.2) {
			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例
			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
					height, matrix, true);
			if (usePrimaryView) {
				primaryImageView.setImageBitmap(resizeBitmap);
			} else {
				secondaryImageView.setImageBitmap(resizeBitmap);
			}
			zoomControls.setIsZoomOutEnabled(true);
		} else {
			zoomIn();
			zoomControls.setIsZoomOutEnabled(false);
		}
		zoomControls.setIsZoomInEnabled(true);
		System.gc();
	}

}
