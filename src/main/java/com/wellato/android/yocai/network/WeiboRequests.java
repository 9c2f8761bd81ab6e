/*
 * Sends a request to the full URL carried in msg.obj and stores the parsed answer back in msg.obj.
 * For codes 9000 and 9003, the form-encoded body fills the OAuthResult attached with putItem. For
 * other codes, the JSON body becomes an ApiResponse whose data goes through ResponseTypes.parse.
 * Parameters come from the Bundle without a signature, and RequestSender.fetch does the HTTP
 * exchange; the return value tells whether the answer counts as success.
 */
package com.wellato.android.yocai.network;

import android.os.Message;
import android.util.Log;

import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.weibo.oauth.OAuthResult;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 微博的请求（新浪 6xxx、腾讯 7xxx、OAuth 1 的 9000/9003）：msg.obj 为接口的地址（已经 HttpRequestUtil.toServer），
 * 参数在 Bundle 中。微博接口的应答 {"code":"0","data":...,"extra":...} 读成 api.ApiResponse（data 按 ResponseTypes 的表）；
 * OAuth 1 的应答 oauth_token=..&oauth_token_secret=.. 写进随请求带去的 OAuthResult
 */
final class WeiboRequests {

	private static final String TAG = "WeiboRequests";

	private WeiboRequests() {
	}

	static boolean answer(Message msg) {
		if (!(msg.obj instanceof String)) {
			return false;
		}
		final String query = query(msg);
		final boolean post = RequestParams.isPost(msg);
		final String url = (String) msg.obj;
		// For a GET, a URL that already contains '?' gets '&' plus the query, and one without gets
		// '?'. An empty query leaves the URL unchanged, and a POST keeps the URL as it is and
		// sends the query as the body.
		final String body = RequestSender.fetch(post || query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query, post ? query : null);
		if (body == null) {
			return false;
		}
		try {
			if (msg.what == 9000 || msg.what == 9003) {
				// Without an OAuthResult from putItem, result is null and the NullPointerException
				// is caught below, giving false.
				final OAuthResult result = RequestParams.getItem(msg);
				for (String pair : body.trim().split("&")) {
					final int eq = pair.indexOf('=');
					final String key = eq < 0 ? pair : pair.substring(0, eq);
					// Values are URL-decoded, and a pair with no '=' gives an empty value:
					// "oauth_token=a%2Bb&oauth_token_secret=s" sets token "a+b" and tokenSecret
					// "s".
					final String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					if ("oauth_token".equals(key)) {
						result.token = value;
					} else if ("oauth_token_secret".equals(key)) {
						result.tokenSecret = value;
					} else if ("name".equals(key)) {
						result.name = value;
					}
				}
				msg.obj = result;
				return result.token != null;
			}
			final JSONObject json = new JSONObject(body);
			final ApiResponse response = new ApiResponse();
			response.code = json.optString("code", null);
			response.data = ResponseTypes.parse(msg.what, json.opt("data"));
			// isNull is also true for a missing key, so extra is null unless the answer has a
			// non-null value.
			response.extra = json.isNull("extra") ? null : String.valueOf(json.opt("extra"));
			msg.obj = response;
			// msg.obj holds the ApiResponse even when code is not "0".
			return "0".equals(response.code);
		} catch (Exception e) {
			Log.w(TAG, "unreadable answer to " + msg.what + ": " + e);
			return false;
		}
	}

	/** 参数（不含以 "__" 开头的标记与空值），按键排序 */
	private static String query(Message msg) {
		final ArrayList<String> keys = new ArrayList<String>(msg.getData().keySet());
		Collections.sort(keys);
		final StringBuilder sb = new StringBuilder();
		try {
			for (String key : keys) {
				final String value = RequestParams.getString(key, msg);
				// Unlike RequestSender's query, null values are dropped instead of being sent
				// empty, and no sign is added.
				if (key.startsWith("__") || value == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

}
