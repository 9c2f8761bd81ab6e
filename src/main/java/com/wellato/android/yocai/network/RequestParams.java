/*
 * Static helpers that read and write request parameters in the Bundle of a Message, storing each
 * value as a string so the sender can later build a query from them. Keys that start with "__"
 * hold request-layer flags instead: cacheable, signed, POST, success and a carried item. Callers
 * set parameters and flags, call prepare to add the device and user ids, and then pass the Message
 * to RequestSender.send. Every setter and getter works on the same Bundle returned by getData.
 */
package com.wellato.android.yocai.network;

import android.os.Bundle;
import android.os.Message;

import com.wellato.android.yocai.MainApplication;

import java.io.Serializable;

/**
 * 请求参数：写在请求 Message 的 Bundle 里（都存为字符串）。以 "__" 开头的键是请求层自用的标记，不会发给服务器。
 * 顺序：参数 → 标记 → prepare → RequestSender.send
 */
public final class RequestParams {

	static final String FLAG_CACHEABLE = "__cacheable";
	static final String FLAG_SIGNED = "__signed";
	static final String FLAG_POST = "__post";
	static final String KEY_ITEM = "__item";
	static final String KEY_SUCCESS = "__success";

	private RequestParams() {
	}

	public static void put(String key, String value, Message msg) {
		msg.getData().putString(key, value);
	}

	public static void put(String key, int value, Message msg) {
		msg.getData().putString(key, String.valueOf(value));
	}

	public static void put(String key, Object value, Message msg) {
		// A null value is stored as a null string; RequestSender's query then sends the key with
		// an empty value, while WeiboRequests' query leaves the key out.
		msg.getData().putString(key, value == null ? null : String.valueOf(value));
	}

	public static String getString(String key, Message msg) {
		// The untyped get lets values stored as booleans or in other forms still come back as
		// text; for example, a flag set to true reads as "true".
		final Object value = msg.getData().get(key);
		return value == null ? null : String.valueOf(value);
	}

	/** 参数的整数值；没有或不是数字时为 0 */
	public static int getInt(String key, Message msg) {
		final String value = getString(key, msg);
		if (value == null) {
			return 0;
		}
		try {
			// The value is trimmed first, so " 42 " gives 42, while "4.2" or a number beyond the
			// int range throws and gives 0.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** false：应答不进缓存，也不从缓存里取（默认 true） */
	public static void setCacheable(Message msg, boolean cacheable) {
		msg.getData().putBoolean(FLAG_CACHEABLE, cacheable);
	}

	/** false：免签名（默认签名） */
	public static void setSigned(Message msg, boolean signed) {
		msg.getData().putBoolean(FLAG_SIGNED, signed);
	}

	/** 以 POST 发送参数 */
	public static void usePost(Message msg) {
		msg.getData().putBoolean(FLAG_POST, true);
	}

	/** 补上公共参数（设备、用户），已有的参数不变 */
	public static void prepare(Message msg) {
		final Bundle data = msg.getData();
		// containsKey is used rather than a null check, so a key the caller has set, even to null,
		// keeps its value.
		if (!data.containsKey("deviceid")) {
			data.putString("deviceid", MainApplication.getDeviceID());
		}
		if (!data.containsKey("userid")) {
			data.putString("userid", MainApplication.getUserID());
		}
	}

	/** 本地请求的应答是否成功 */
	public static boolean isSuccess(Message msg) {
		return msg.getData().getBoolean(KEY_SUCCESS, false);
	}

	static void setSuccess(Message msg, boolean success) {
		msg.getData().putBoolean(KEY_SUCCESS, success);
	}

	/** 随请求带上的条目，应答里用 getItem 取回 */
	public static void putItem(Message msg, Serializable item) {
		msg.getData().putSerializable(KEY_ITEM, item);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getItem(Message msg) {
		// The cast is unchecked: if the type the caller expects differs from what putItem stored,
		// a ClassCastException is thrown at the caller's assignment.
		return (T) msg.getData().getSerializable(KEY_ITEM);
	}

	/** 应答所对应的条目编号（请求参数 urlnumber） */
	public static String getRequestId(Message msg) {
		return getString("urlnumber", msg);
	}

	/**
	 * Missing flags read as cacheable and signed but not POST, so by default a request is a signed
	 * GET that may be served from the cache.
	 */
	static boolean isCacheable(Message msg) {
		return msg.getData().getBoolean(FLAG_CACHEABLE, true);
	}

	static boolean isSigned(Message msg) {
		return msg.getData().getBoolean(FLAG_SIGNED, true);
	}

	static boolean isPost(Message msg) {
		return msg.getData().getBoolean(FLAG_POST, false);
	}
}
