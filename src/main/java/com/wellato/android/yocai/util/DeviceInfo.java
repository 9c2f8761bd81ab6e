/*
 * Reports device identifiers, model, maker, release channel, app version and WiFi details. It also
 * keeps a few per-install values in the "device" SharedPreferences. Identifiers fall back in a
 * chain: IMEI falls back to getDeviceId, and getDeviceId falls back from ANDROID_ID to the saved
 * id, which prepare fills with a random UUID when neither exists. The telephony, WiFi, package and
 * metadata lookups catch failures and return "" or the default channel. Every write uses commit,
 * so it finishes before the method returns.
 */
package com.wellato.android.yocai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wellato.android.yocai.R;

import java.util.UUID;

/**
 * 本机的信息（标识、机型、渠道、网络）与存在本机的几个值（SharedPreferences "device"，
 * 与 MainApplication 的 device_id、uuid 是同一份）。取不到的信息为 ""
 */
public final class DeviceInfo {

	private static final String PREFS = "device";
	private static final String KEY_DEVICE_ID = "device_id";
	private static final String KEY_UUID = "uuid";
	private static final String KEY_COMMENT_TIME = "comment_time";
	private static final String KEY_RECORD_KEY = "record_key";

	/** 没有配置渠道（manifest 的 meta-data "channel"）时所用的渠道名 */
	private static final String DEFAULT_CHANNEL = "exampleagency";

	/** 首页可选的壁纸 */
	private static final int[] WALLPAPERS = {
		R.drawable.wallpaper03, R.drawable.wallpaper04, R.drawable.wallpaper05, R.drawable.wallpaper06
	};

	private DeviceInfo() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, 0);
	}

	/** 本机标识：系统的 ANDROID_ID，取不到时为保存的标识（可能为 ""） */
	public static String getDeviceId(Context context) {
		// A non-empty ANDROID_ID always wins, so the saved id is used only when the system gives
		// none.
		final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		return prefs(context).getString(KEY_DEVICE_ID, "");
	}

	public static void setDeviceId(Context context, String deviceId) {
		prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).commit();
	}

	/** 本次安装的标识，第一次用到时生成 */
	public static String getUuid(Context context) {
		// The null default separates "never stored" from a stored value, so the UUID is generated
		// once and then returned unchanged.
		String uuid = prefs(context).getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs(context).edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	/** 备好本机的标识：没有系统标识时生成并保存一个，并生成安装标识 */
	public static void prepare(Context context) {
		// After this, getDeviceId is non-empty, either the system id or the saved random one. An
		// existing saved id is never replaced.
		if (TextUtils.isEmpty(getDeviceId(context))) {
			setDeviceId(context, UUID.randomUUID().toString());
		}
		getUuid(context);
	}

	/** IMEI；没有权限或没有电话功能时为本机标识 */
	public static String getImei(Context context) {
		try {
			// Without the phone-state permission this throws SecurityException, and with no
			// telephony service the cast result is null. Both are caught, and an empty IMEI also
			// falls back to getDeviceId.
			final String imei = telephony(context).getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				return imei;
			}
		} catch (Exception e) {
			// 没有 READ_PHONE_STATE 权限
		}
		return getDeviceId(context);
	}

	/** SIM 卡的 IMSI */
	public static String getImsi(Context context) {
		try {
			return nonNull(telephony(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNumber(Context context) {
		try {
			return nonNull(telephony(context).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		final WifiInfo info = wifi(context);
		return info == null ? "" : nonNull(info.getMacAddress());
	}

	/** 所连 WiFi 的名称 */
	public static String getSsid(Context context) {
		final WifiInfo info = wifi(context);
		// getSSID returns the name wrapped in double quotes; they are stripped.
		return info == null ? "" : nonNull(info.getSSID()).replace("\"", "");
	}

	/** 机型，如 "Nexus 5" */
	public static String getDeviceModel(Context context) {
		return nonNull(Build.MODEL);
	}

	/** 厂商，如 "LGE" */
	public static String getDeviceName(Context context) {
		return nonNull(Build.MANUFACTURER);
	}

	/** 发布渠道：manifest 中 application 的 meta-data "channel" */
	public static String getDeviceChannel(Context context) {
		try {
			final ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			final Bundle meta = info.metaData;
			// String.valueOf turns a numeric meta-data value into its decimal text.
			if (meta != null && meta.get("channel") != null) {
				return String.valueOf(meta.get("channel"));
			}
		} catch (Exception e) {
			// 按默认渠道
		}
		return DEFAULT_CHANNEL;
	}

	public static String getVersionName(Context context) {
		try {
			return nonNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	/** 上次发评论的时间 */
	public static String getCommentTime(Context context) {
		return prefs(context).getString(KEY_COMMENT_TIME, "");
	}

	public static void setCommentTime(Context context, String time) {
		prefs(context).edit().putString(KEY_COMMENT_TIME, time).commit();
	}

	/** 本机录音记录的标识 */
	public static String getRecordKey(Context context) {
		return prefs(context).getString(KEY_RECORD_KEY, "");
	}

	public static void setRecordKey(Context context, String key) {
		prefs(context).edit().putString(KEY_RECORD_KEY, key).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** 首页的默认壁纸 */
	public static int getDefaultWallpaper() {
		return WALLPAPERS[0];
	}

	/** 保存的壁纸（资源 id）不是现有的壁纸时（如升级后 id 变了）改用默认壁纸 */
	public static int resolveWallpaper(int resId) {
		// Linear check over the four known wallpaper resources; any other id, including 0, maps to
		// the first one.
		for (int id : WALLPAPERS) {
			if (id == resId) {
				return resId;
			}
		}
		return getDefaultWallpaper();
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static WifiInfo wifi(Context context) {
		try {
			// Asks the application context for WIFI_SERVICE. Any failure yields null, which the
			// callers turn into "".
			final WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return manager == null ? null : manager.getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
