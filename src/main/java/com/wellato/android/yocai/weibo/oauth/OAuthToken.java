package com.wellato.android.yocai.weibo.oauth;

import com.wellato.android.yocai.weibo.WeiboPlatform;

import java.io.Serializable;

/**
 * 一个微博平台的授权：access token（OAuth 1 时还有 token secret）与到期时间。
 * 各平台的授权（如 OAuthSinaAccount）在此之上加自己的内容，由 OAuthManager 保存
 */
public class OAuthToken implements Serializable {

	private static final long serialVersionUID = 1L;

	public final WeiboPlatform platform;
	public String token;
	public String tokenSecret;
	/** 到期的时间（毫秒）；0 为不会到期 */
	public long expiresAt;

	public OAuthToken(WeiboPlatform platform) {
		this.platform = platform;
	}
}
