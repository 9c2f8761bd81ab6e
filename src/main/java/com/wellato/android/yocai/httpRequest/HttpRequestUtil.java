/*
 * Runs plain GET requests over HttpURLConnection and returns the body as UTF-8 text, or
 * ConstantsData.network_error on any non-200 reply or exception. toServer lets the yocai.server
 * system property redirect requests, and SendCommentTask's upload uses it too.
 */
package com.wellato.android.yocai.httpRequest;

import com.wellato.android.yocai.ConstantsData;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * name:HttpRequestUtil
 * describe:服务器请求，失败时返回 "failure"
 */
public final class HttpRequestUtil {

	/** 设置项：指向服务器的地址，如 http://127.0.0.1:18868 */
	public static final String KEY_SERVER = "yocai.server";

	/**
	 * Matches the scheme and host at the start of a URL, with an optional port on the numeric
	 * host; toServer replaces just this part, so the path and query are kept.
	 */
	private static final String SERVER_ADDRESS = "^https?://(203\\.0\\.113\\.\\d+(:\\d+)?|hq\\.sinajs\\.cn|image\\.sinajs\\.cn|pay\\.example|api\\.weibo\\.com|open\\.t\\.qq\\.com)";

	/**
	 * 15000 ms, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/** 设置了 yocai.server 时，把程序写定的服务器地址换成它 */
	public static String toServer(String url) {
		final String server = System.getProperty(KEY_SERVER);
		// With the property unset or empty, the URL is used unchanged.
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		return url.replaceFirst(SERVER_ADDRESS, server);
	}

	public static String RequestGet(String url) {
		return RequestGetHeader(url, null);
	}

	/** GET 请求，键值对作为请求头发送 */
	public static String RequestGetHeader(String url, ArrayList<BasicNameValuePair> pairs) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (pairs != null) {
				for (BasicNameValuePair pair : pairs) {
					// Each pair becomes a request header, and a later pair with the same name
					// replaces the earlier one.
					conn.setRequestProperty(pair.getName(), pair.getValue());
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return ConstantsData.network_error;
			}
			final InputStream in = conn.getInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return ConstantsData.network_error;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
