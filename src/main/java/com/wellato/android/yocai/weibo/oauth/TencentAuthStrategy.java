package com.wellato.android.yocai.weibo.oauth;

import com.wellato.android.yocai.weibo.WeiboPlatform;

/**
 * 腾讯微博的 OAuth 1 授权：应用的 key 与回调地址（授权页带 oauth_verifier 转到回调地址时由 OAuthV1Act 截下）
 */
public class TencentAuthStrategy extends OAuthResult {

	private static final long serialVersionUID = 1L;

	static final String CONSUMER_KEY = "801245368";
	static final String CALLBACK = "http://www.wellato.com/weibo/tencent/callback";

	public TencentAuthStrategy() {
		super(WeiboPlatform.tencent);
	}
}
