package com.wellato.android.user;

/**
 * 用户接口列表应答的一项（5900 安全问题、5904 用户的安全问题）
 */
public class UserResponse {

	public String name;
	public String value;
}
