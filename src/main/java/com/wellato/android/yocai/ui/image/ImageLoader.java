/*
 * Process-wide image downloader with a memory cache of soft references. load puts the url's
 * callbacks in a pending list, and only the first request for a url starts a download on a pool of
 * three daemon threads. The worker fills the cache, then posts to the main looper, which takes the
 * pending list and calls every waiting callback with the image or null. getCached is the read side
 * used by other classes.
 */
package com.wellato.android.yocai.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.util.AssetReader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 下载图片并缓存在内存中。地址为完整地址（经 HttpRequestUtil.toServer）或服务器上的相对路径（经 AssetReader）。
 * 同一地址同时只下载一次，下载完在主线程上通知所有等它的回调
 */
public final class ImageLoader {

	/**
	 * 15 000 ms, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15 * 1000;

	private static ImageLoader instance = null;

	/**
	 * Guarded by its own lock. Entries whose image the GC has cleared are pruned lazily in
	 * getCached.
	 */
	private final HashMap<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();
	/** 地址 → 等它下载完的回调 */
	private final HashMap<String, ArrayList<ImageCallback>> pending = new HashMap<String, ArrayList<ImageCallback>>();
	/**
	 * Up to three downloads run at once. Extra requests queue in the executor, and daemon threads
	 * do not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			final Thread t = new Thread(r, "image-loader");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Bound to the main looper so callbacks can touch views directly.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** 缓存中的图片，没有时为 null */
	public Drawable getCached(String url) {
		if (url == null) {
			return null;
		}
		synchronized (cache) {
			final SoftReference<Drawable> ref = cache.get(url);
			final Drawable d = ref == null ? null : ref.get();
			// Drops the entry whose soft reference was cleared, so the map does not keep empty
			// references.
			if (ref != null && d == null) {
				cache.remove(url);
			}
			return d;
		}
	}

	/**
	 * 重新下载图片，下载完（或失败）时调用 callback；返回现在缓存中的图片（没有时为 null），可先显示它
	 */
	public Drawable load(ImageCallback callback, final String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		boolean start = false;
		// Check-and-insert under one lock: two threads asking for the same url start exactly one
		// download, and the second just adds its callback.
		synchronized (pending) {
			ArrayList<ImageCallback> waiting = pending.get(url);
			if (waiting == null) {
				waiting = new ArrayList<ImageCallback>();
				pending.put(url, waiting);
				start = true;
			}
			// A null callback still triggers a download, which then only fills the cache.
			if (callback != null) {
				waiting.add(callback);
			}
		}
		if (start) {
			executor.execute(new Runnable() {
				public void run() {
					final Drawable d = download(url);
					if (d != null) {
						synchronized (cache) {
							// The cache is filled before the main-thread post, so a callback that
							// calls getCached already sees the new image.
							cache.put(url, new SoftReference<Drawable>(d));
						}
					}
					handler.post(new Runnable() {
						public void run() {
							final ArrayList<ImageCallback> waiting;
							synchronized (pending) {
								// The list is removed on the main thread, so callbacks added while
								// the download was finishing are still notified. A load after this
								// point starts a fresh download.
								waiting = pending.remove(url);
							}
							if (waiting != null) {
								for (ImageCallback c : waiting) {
									c.imageLoaded(d, url);
								}
							}
						}
					});
				}
			});
		}
		// Even when the url is already cached a download is started. The cached copy is returned
		// so the caller can show it meanwhile.
		return getCached(url);
	}

	private static Drawable download(String url) {
		final Context context = MainApplication.getContext();
		final String address = url.startsWith("http://") || url.startsWith("https://") ? HttpRequestUtil.toServer(url)
				: AssetReader.readAsset(context, url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 counts as failure, as do any exception and bytes that
			// BitmapFactory cannot decode. All three give null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			final InputStream in = conn.getInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			final byte[] bytes = out.toByteArray();
			final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Disconnect runs on every path, including the early null return and exceptions.
				conn.disconnect();
			}
		}
	}
}
