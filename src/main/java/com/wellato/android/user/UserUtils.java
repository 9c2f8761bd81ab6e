/*
 * Builds the registration signature by hashing the package name and device ID with the yocai
 * UserManager's MD5Encode.
 */
package com.wellato.android.user;

import android.content.Context;

import com.wellato.android.yocai.util.DeviceInfo;

/**
 * 用户接口的工具
 */
public final class UserUtils {

	private UserUtils() {
	}

	/** 注册签名：程序包名与本机标识的 MD5（Base64），服务器据此认出发出注册的设备 */
	public static String generateSign(Context context) {
		final String source = context.getPackageName() + ":" + DeviceInfo.getDeviceId(context);
		final String sign = new com.wellato.android.yocai.user.UserManager(context).MD5Encode(source);
		// A null hash becomes an empty string, so the result is never null.
		return sign == null ? "" : sign.trim();
	}
}
