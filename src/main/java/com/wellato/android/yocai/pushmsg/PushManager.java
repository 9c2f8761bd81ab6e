/*
 * Static helpers that build push-related request messages and hand them to a caller-supplied
 * RequestSender: fetch settings (5305), send the on/off state with per-category switches (5306),
 * and register a push channel (5303). The settings requests are keyed by pushKey. That key is the
 * logged-in user's userId, or the device ID when no user is logged in, so a login or logout
 * between calls changes which key the server sees. Each builder puts its parameters, calls
 * RequestParams.prepare, marks the message non-cacheable and then sends it.
 */
package com.wellato.android.yocai.pushmsg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

/**
 * 与服务器同步推送：取推送设置（5305，应答 data 为 PushSettings）、按本机存的开关开通或关闭推送（5306），
 * 登记本机的推送通道（5303）。应答都回到传入的 RequestSender 的监听者。
 * 推送按 key 区分：登录用户为其 userid，未登录为本机标识。
 */
public final class PushManager {

	private static final int MSG_REGISTER = 5303;
	private static final int MSG_SETTINGS_GET = 5305;
	private static final int MSG_SETTINGS_SET = 5306;

	private PushManager() {
	}

	/** 取当前 key 的推送设置；应答为 5305 */
	public static void requestSettings(Context context, RequestSender sender) {
		final Message msg = Message.obtain(null, MSG_SETTINGS_GET);
		RequestParams.put("key", pushKey(context), msg);
		RequestParams.put("os", "android", msg);
		RequestParams.prepare(msg);
		RequestParams.setCacheable(msg, false);
		sender.send(msg);
	}

	/** 开通推送：把本机存的开关（设置页的那几项）交给服务器；应答为 5306 */
	public static void subscribe(Context context, RequestSender sender) {
		// is_turn 1 turns push on for the current key.
		sendSettings(context, sender, 1);
	}

	/** 关闭服务器对这个 key 的推送（is_turn 为 0，各开关照本机存的值）；应答为 5306 */
	public static void unregister(Context context, RequestSender sender) {
		// is_turn 0 turns push off, but the stored category switch values are still sent with it.
		sendSettings(context, sender, 0);
	}

	/**
	 * 登记本机的推送通道，应答为 5303。
	 * @param tags 推送标签，多个以逗号分隔，可为空串
	 */
	public static void register(String deviceId, String userId, String channelId, String appId, String apiKey,
			String tags, RequestSender sender) {
		final Message msg = Message.obtain(null, MSG_REGISTER);
		RequestParams.put("deviceid", deviceId, msg);
		RequestParams.put("userid", userId, msg);
		RequestParams.put("channelid", channelId, msg);
		RequestParams.put("appid", appId, msg);
		RequestParams.put("apikey", apiKey, msg);
		// A null tags value becomes an empty string, so the parameter is always present.
		RequestParams.put("tags", tags == null ? "" : tags, msg);
		RequestParams.put("os", "android", msg);
		RequestParams.prepare(msg);
		RequestParams.setCacheable(msg, false);
		sender.send(msg);
	}

	/** 与设置页返回键时所发的相同，只是 is_turn 由调用方给 */
	private static void sendSettings(Context context, RequestSender sender, int isTurn) {
		// Switches are read from the default SharedPreferences, and a key that was never written
		// reads as false and is sent as 0.
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final Message msg = Message.obtain(null, MSG_SETTINGS_SET);
		RequestParams.put("key", pushKey(context), msg);
		RequestParams.put("os", "android", msg);
		RequestParams.put("is_turn", isTurn, msg);
		// Sound, vibrate, LED, price and ploy are always sent as 0. Only report, smart report,
		// trade and notice follow the stored booleans, each mapped true to 1 and false to 0.
		RequestParams.put("is_sound", 0, msg);
		RequestParams.put("is_vibrate", 0, msg);
		RequestParams.put("is_led", 0, msg);
		RequestParams.put("sound", "", msg);
		RequestParams.put("price_on", 0, msg);
		RequestParams.put("report_on", pref.getBoolean("quick_report_notify", false) ? 1 : 0, msg);
		RequestParams.put("ploy_on", 0, msg);
		RequestParams.put("smart_report_on", pref.getBoolean("smart_report_notification_switch", false) ? 1 : 0, msg);
		RequestParams.put("trade_on", pref.getBoolean("trade_notification_switch", false) ? 1 : 0, msg);
		RequestParams.put("notice_on", pref.getBoolean("announcement_notification_switch", false) ? 1 : 0, msg);
		RequestParams.prepare(msg);
		RequestParams.setCacheable(msg, false);
		sender.send(msg);
	}

	/** 推送的 key：登录用户的 userid，未登录为本机标识 */
	private static String pushKey(Context context) {
		final UserInfo user = UserManager.getInstance(context).getCurrentUser();
		// Any non-null current user wins, even one with an empty userId; only a null user falls
		// back to the device ID.
		if (user != null) {
			return user.userId;
		}
		return MainApplication.getDeviceID();
	}
}
