/*
 * Joins a relative path onto a server address that is read once from assets. The joined result, or
 * any absolute http or https URL, is passed through HttpRequestUtil.toServer.
 */
package com.wellato.android.yocai.util;

import android.content.Context;

import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.io.IOException;

/**
 * 网页与下载的地址：服务器上的相对路径（如 "upload/android/yocai/exch/data.html"）加上网页服务器的地址。
 * 服务器地址写在 assets 的 server.txt 中，读不到时用 DEFAULT_SERVER；结果经 HttpRequestUtil.toServer 按设置换成实际的服务器
 */
public final class AssetReader {

	/** assets 中写着网页服务器地址的文件 */
	private static final String SERVER_ASSET = "server.txt";
	private static final String DEFAULT_SERVER = "http://203.0.113.10:9882/";

	private static String server = null;

	private AssetReader() {
	}

	/** 路径的完整地址；已是完整地址（http:// 或 https://）的只经过服务器设置 */
	public static String readAsset(Context context, String path) {
		if (path == null) {
			// A null path resolves to the server root itself.
			path = "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return HttpRequestUtil.toServer(path);
		}
		// Leading slashes are dropped because the server address always ends with one: "/a.html"
		// and "//a.html" both become "a.html".
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return HttpRequestUtil.toServer(server(context) + path);
	}

	/** assets 中的服务器地址，以 "/" 结尾 */
	private static synchronized String server(Context context) {
		// The address is read once and cached, including the fallback, so a missing asset is not
		// retried later.
		if (server == null) {
			String text = null;
			try {
				text = StreamUtil.read(context.getAssets().open(SERVER_ASSET)).toString().trim();
			} catch (IOException e) {
				// 没有这个 asset 时用程序写定的地址
			}
			if (text == null || text.length() == 0) {
				text = DEFAULT_SERVER;
			}
			// A missing trailing slash is added, so "host" becomes "host/".
			server = text.endsWith("/") ? text : text + "/";
		}
		return server;
	}
}
