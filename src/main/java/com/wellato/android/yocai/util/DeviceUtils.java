package com.wellato.android.yocai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备标识：用户接口随请求发送 uuid、device、deviceid 与本机号码
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** 本次安装的标识：第一次取时生成，之后不变 */
	public static String getUuid(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/** 机型 */
	public static String getDevice(Context context) {
		return Build.MODEL;
	}

	public static String getDeviceId(Context context) {
		final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 本机号码，取不到时为 "" */
	public static String getPhone(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String phone = tm == null ? null : tm.getLine1Number();
			return phone == null ? "" : phone;
		} catch (SecurityException e) {
			return "";
		}
	}
}
