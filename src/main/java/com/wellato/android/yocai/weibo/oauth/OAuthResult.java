/*
 * Extends OAuthToken with the account name and a getter for the raw token string.
 */
package com.wellato.android.yocai.weibo.oauth;

import com.wellato.android.yocai.weibo.WeiboPlatform;

/**
 * OAuth 1 授权的结果：先是请求令牌（request token），换得访问令牌后即为这个平台的授权
 */
public class OAuthResult extends OAuthToken {

	private static final long serialVersionUID = 1L;

	/** 授权的用户名（腾讯微博的 name） */
	public String name;

	public OAuthResult(WeiboPlatform platform) {
		super(platform);
	}

	public String getToken() {
		return token;
	}
}
