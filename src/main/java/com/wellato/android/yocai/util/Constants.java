/*
 * Holds the app's shared date patterns, helpers that format and parse times with them, and random
 * identifiers. It also decides whether a comment may still be edited by comparing two times
 * written in pattern 3. Every helper builds a new SimpleDateFormat per call, so no formatter
 * object is shared between threads.
 */
package com.wellato.android.yocai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 日期格式与时间、标识的小工具
 */
public final class Constants {

	/**
	 * 程序所用的日期格式，按下标引用：3 为评论时间，9 为交易日（yyyyMMdd），14 为行情时间
	 */
	public static final String[] DATE_FORMATS = {
		"yyyy",						// 0
		"MM",						// 1
		"dd",						// 2
		"yyyy-MM-dd HH:mm:ss",		// 3
		"yyyy-MM-dd HH:mm",			// 4
		"MM-dd HH:mm",				// 5
		"HH:mm:ss",					// 6
		"HH:mm",					// 7
		"yyyy-MM-dd",				// 8
		"yyyyMMdd",					// 9
		"yyyyMM",					// 10
		"yyyy年MM月dd日",				// 11
		"MM月dd日",					// 12
		"yyyy-MM-dd HH:mm",			// 13
		"yyyyMMdd HH:mm:ss"			// 14
	};

	/** 自己的评论在发出后多久之内可以修改（毫秒） */
	private static final long EDIT_TIME = 10 * 60 * 1000;

	private Constants() {
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone; Locale.CHINA affects only
	 * locale-sensitive text, not the zone.
	 */
	public static String formatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** 现在的时间，按 pattern 格式 */
	public static String formatNow(String pattern) {
		return formatDate(System.currentTimeMillis(), pattern);
	}

	public static long parseTime(String time, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
	}

	/** 现在的时间（评论时间的格式） */
	public static String getCurrentTime() {
		return formatNow(DATE_FORMATS[3]);
	}

	/** 今天（yyyyMMdd） */
	public static String getDate() {
		return formatNow(DATE_FORMATS[9]);
	}

	/** 新的本机标识 */
	public static String createDeviceId() {
		return UUID.randomUUID().toString();
	}

	/** 新的录音记录标识 */
	public static String createRecordKey() {
		// Removing the four hyphens of the standard UUID text leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 评论是否还在可修改的时间内。serverTime 为服务器的当前时间（5100 的应答），
	 * 与评论时间同为 DATE_FORMATS[3] 的格式；任一为空或读不出时为 false
	 */
	public static boolean isWithinEditTime(String serverTime, String commentTime) {
		if (serverTime == null || commentTime == null) {
			return false;
		}
		try {
			// Both times are parsed with the same pattern and zone, so the difference is plain
			// elapsed milliseconds.
			final long passed = parseTime(serverTime.trim(), DATE_FORMATS[3]) - parseTime(commentTime.trim(), DATE_FORMATS[3]);
			// Example: a comment at 10:00:00 and a server time of 10:10:00 the same day give
			// 600000, equal to EDIT_TIME, so editing is still allowed. A comment time later than
			// the server time gives a negative value and is refused.
			return passed >= 0 && passed <= EDIT_TIME;
		} catch (ParseException e) {
			return false;
		}
	}
}
