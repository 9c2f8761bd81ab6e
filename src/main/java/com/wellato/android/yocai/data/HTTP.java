/*
 * String status codes compared against server replies, covering generic results and login or
 * registration errors.
 */
package com.wellato.android.yocai.data;

public interface HTTP {
	public final String FAILED   = "1";
	public final String ERROR    = "500";
	public final String NOT_FOUND= "404";
	public final String OK       = "200";
	public final String SUCCESS  = "0";

	// 用户名密码错误
	public final String NAME_PASSWORD_ERROR = "10001";
	// 用户名已使用
	public final String NAME_USED = "10011";
}
