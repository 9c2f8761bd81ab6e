/*
 * Sends the two OAuth 1 token requests for the tencent platform. Both go through request, which
 * adds the consumer key, turns caching off and attaches the OAuthResult to the Message.
 * requestToken must come first; requestAccessToken then sends result.token, which still holds the
 * request token, together with the verifier.
 */
package com.wellato.android.yocai.weibo.oauth;

import android.os.Message;

import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

/**
 * OAuth 1 的两步请求（腾讯微博）：取请求令牌（9000）、以 oauth_verifier 换访问令牌（9003）。
 * 应答的 obj 为带上令牌的 OAuthResult（随请求带去的那一个）
 */
final class OAuthV1Requests {

	private static final String OAUTH = "https://open.t.qq.com/cgi-bin/";

	private OAuthV1Requests() {
	}

	static void requestToken(RequestSender sender, OAuthResult result) {
		final Message msg = request(9000, "request_token", result);
		RequestParams.put("oauth_callback", TencentAuthStrategy.CALLBACK, msg);
		sender.send(msg);
	}

	static void requestAccessToken(RequestSender sender, OAuthResult result, String verifier) {
		final Message msg = request(9003, "access_token", result);
		RequestParams.put("oauth_token", result.token, msg);
		RequestParams.put("oauth_verifier", verifier, msg);
		sender.send(msg);
	}

	private static Message request(int what, String path, OAuthResult result) {
		final Message msg = Message.obtain(null, what, HttpRequestUtil.toServer(OAUTH + path));
		RequestParams.put("oauth_consumer_key", TencentAuthStrategy.CONSUMER_KEY, msg);
		RequestParams.setCacheable(msg, false);
		// Attaching the result lets the response handler fill in that same object.
		RequestParams.putItem(msg, result);
		return msg;
	}
}
