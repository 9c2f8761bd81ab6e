/*
 * Keeps one quote as server text and parses it only when needed. request sends a 5158 message for
 * one code. The two candle methods run open, price, high and low through parse, then compare body
 * and shadow sizes against fixed fractions of open. Any value they need that is missing or
 * non-numeric makes them return an empty string.
 */
package com.wellato.android.yocai.data2;

import android.content.Context;
import android.os.Message;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条实时行情。数值都是服务器给出的文本（与显示的一致），计算时再解析。
 */
public class StockQuote implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 行情时间的格式，如 20140312 14:35:20 */
	private static final String TIME_PATTERN = "yyyyMMdd HH:mm:ss";

	/** 实体（收盘与开盘之差）小于开盘价的这个比例时为十字星 */
	private static final double DOJI_BODY = 0.005;
	/** 小、中实体的上限（相对开盘价） */
	private static final double SMALL_BODY = 0.015;
	private static final double MIDDLE_BODY = 0.035;
	/** 影线长于实体的这个倍数、且长于开盘价的 1% 时算长影线 */
	private static final double LONG_SHADOW_TIMES = 2;
	private static final double LONG_SHADOW_MIN = 0.01;

	public String code;
	public String name;
	/** 行情时间，yyyyMMdd HH:mm:ss */
	public String time;
	/** 现价（收盘后为收盘价） */
	public String price;
	public String open;
	/** 昨收 */
	public String close;
	public String high;
	public String low;
	/** 涨跌幅（%） */
	public String changeRate;
	/** 成交量 */
	public String volume;
	/** 成交额 */
	public String amount;
	/** 是否上涨（现价不低于昨收） */
	public boolean rising;

	/**
	 * 请求一只股票自 since 起的实时行情（5158），应答为 StockQuote 的列表，最新的在前。
	 * since 为 "0" 时取全部；否则为 yyyyMMdd HH:mm:ss 格式的时间。
	 */
	public static void request(String since, String code, RequestSender sender) {
		final Message msg = Message.obtain(null, 5158);
		// Single quotes in the code are doubled so the value stays inside the quoted like clause,
		// and a null code becomes an empty string.
		RequestParams.put("like", "menu_code = '" + (code == null ? "" : code.replace("'", "''")) + "'", msg);
		RequestParams.put("stime", since, msg);
		// etime is the current device time in the same pattern, so the requested range runs from
		// since up to now.
		RequestParams.put("etime", new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date(System.currentTimeMillis())), msg);
		RequestParams.setCacheable(msg, false);
		RequestParams.prepare(msg);
		sender.send(msg);
	}

	/**
	 * 当日 K 线的形态：大阳线、中阳线、小阳线、十字星、小阴线、中阴线、大阴线。
	 * 价格缺失时为空串。
	 */
	public String getKLineDesc(Context context) {
		final double open = parse(this.open);
		final double now = parse(this.price);
		// Written as !(x > 0) so that NaN from parse, zero and negative values all return an empty
		// string.
		if (!(open > 0) || !(now > 0)) {
			return "";
		}
		// Body is taken as a fraction of open: open 10.00 and price 10.20 give 0.02, which is
		// above 0.015 and below 0.035, so the result is middle yang.
		final double body = (now - open) / open;
		final double size = Math.abs(body);
		final int res;
		if (size < DOJI_BODY) {
			res = R.string.kline_doji;
		} else if (body > 0) {
			res = size < SMALL_BODY ? R.string.kline_small_yang : size < MIDDLE_BODY ? R.string.kline_middle_yang : R.string.kline_big_yang;
		} else {
			res = size < SMALL_BODY ? R.string.kline_small_yin : size < MIDDLE_BODY ? R.string.kline_middle_yin : R.string.kline_big_yin;
		}
		return context.getString(res);
	}

	/**
	 * 当日 K 线的影线：长上影线、长下影线，两者都有时一并给出；没有长影线或价格缺失时为空串。
	 */
	public String getKLineExtra(Context context) {
		final double open = parse(this.open);
		final double now = parse(this.price);
		final double high = parse(this.high);
		final double low = parse(this.low);
		if (!(open > 0) || !(now > 0) || !(high > 0) || !(low > 0)) {
			return "";
		}
		final double body = Math.abs(now - open);
		final double upper = high - Math.max(now, open);
		final double lower = Math.min(now, open) - low;
		final double min = open * LONG_SHADOW_MIN;
		final StringBuilder sb = new StringBuilder();
		// Example: open 10, now 10.05 and high 10.40 give a body of 0.05 and an upper shadow of
		// 0.35. That exceeds both the 0.1 minimum and twice the body (0.1), so it counts as a long
		// upper shadow.
		if (upper > min && upper > body * LONG_SHADOW_TIMES) {
			sb.append(context.getString(R.string.kline_long_upper_shadow));
		}
		if (lower > min && lower > body * LONG_SHADOW_TIMES) {
			if (sb.length() > 0) {
				sb.append("，");
			}
			sb.append(context.getString(R.string.kline_long_lower_shadow));
		}
		return sb.toString();
	}

	/** 文本 → 数值；缺失或不是数字时为 NaN */
	private static double parse(String text) {
		if (text == null) {
			return Double.NaN;
		}
		try {
			// Trimming lets padded numbers such as " 10.5 " parse; any other non-numeric text
			// becomes NaN.
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
