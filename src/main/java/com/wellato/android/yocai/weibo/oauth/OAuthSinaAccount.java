/*
 * Sina platform token built from the authorization redirect. It turns the expires_in seconds into
 * an absolute expiry time and registers itself with OAuthManager.
 */
package com.wellato.android.yocai.weibo.oauth;

import com.wellato.android.yocai.weibo.WeiboPlatform;

/**
 * 新浪微博的授权（OAuth 2 的 implicit grant）：授权页转到回调地址时带回 access_token 与 expires_in
 */
public class OAuthSinaAccount extends OAuthToken {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it is not part of the serialized token that OAuthManager saves.
	 */
	private static final ClientConfig CONFIG = new ClientConfig("2584736501", "http://www.wellato.com/weibo/sina/callback");

	public String userId;

	public OAuthSinaAccount(WeiboPlatform platform) {
		super(platform);
	}

	public ClientConfig getClientConfig() {
		return CONFIG;
	}

	public String getUserId() {
		return userId;
	}

	/** 授权页带回令牌：记下并交给 OAuthManager；expires 为有效的秒数 */
	public void onWebViewRedirectUrl(String accessToken, String expires) {
		token = accessToken;
		try {
			// E.g. expires "7200" sets expiresAt to the current time plus 7,200,000 ms.
			expiresAt = System.currentTimeMillis() + Long.parseLong(expires.trim()) * 1000;
		} catch (NumberFormatException e) {
			// Unparseable text gives 0, which OAuthManager treats as never expiring.
			expiresAt = 0;
		}
		// After this call, getToken for this platform returns this object.
		OAuthManager.getInstance().start(platform, this);
	}

	/** 应用在平台上的 key 与回调地址 */
	public static final class ClientConfig {
		private final String clientId;
		private final String redirectUri;

		ClientConfig(String clientId, String redirectUri) {
			this.clientId = clientId;
			this.redirectUri = redirectUri;
		}

		public String getClientId() {
			return clientId;
		}

		public String getRedirectUri() {
			return redirectUri;
		}
	}
}
