/*
 * Serializable holder for a platform user: id, account name, display nick, avatar URL and verified
 * flag, exposed both as public fields and through getters.
 */
package com.wellato.android.yocai.weibo.model;

import java.io.Serializable;

/**
 * 微博的用户：id、用户名（腾讯的 name）、昵称、头像、是否认证
 */
public class WeiboUser implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;
	public String name;
	public String nick;
	public String avatarUrl;
	public boolean vip;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public boolean isVip() {
		return vip;
	}
}
