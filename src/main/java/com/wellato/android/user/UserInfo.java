package com.wellato.android.user;

import java.io.Serializable;

/**
 * 用户
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;
	public String account;
	public String password;
}
