/*
 * Turns a weibo time string into "yyyy-MM-dd HH:mm" in the device's default time zone. Input that
 * can't be read is returned unchanged, and empty or null input gives "".
 */
package com.wellato.android.yocai.weibo.util;

import android.text.TextUtils;

import com.wellato.android.yocai.weibo.WeiboPlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 微博的时间：腾讯微博给秒数，新浪微博给 "EEE MMM dd HH:mm:ss Z yyyy"（也可能是秒数）；都显示为 "yyyy-MM-dd HH:mm"
 */
public final class TimeFormatter {

	private TimeFormatter() {
	}

	public static String format(String time, WeiboPlatform platform) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		final SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// All-digit input is read as seconds and multiplied by 1000 for Date, so "60" becomes
			// 00:01 UTC on 1970-01-01, shown in local time.
			if (TextUtils.isDigitsOnly(time)) {
				return out.format(new Date(Long.parseLong(time) * 1000));
			}
			// Non-numeric times from other platforms skip parsing and are returned as they are.
			if (platform == WeiboPlatform.sina) {
				return out.format(new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(time));
			}
		} catch (Exception e) {
			// 读不出时原样显示
		}
		return time;
	}
}
