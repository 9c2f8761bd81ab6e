/*
 * Fetches one quote line over HTTP and parses its quoted, comma-separated fields into a StockQuote
 * inside a ResponseData.
 */
package com.wellato.android.yocai.network;

import android.os.Message;

import com.wellato.android.yocai.ConstantsData;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.util.Locale;

/**
 * 本地请求 1011：按 obj 的行情地址（hq.sinajs.cn/list=代码）取一只股票的行情。应答的 obj 是
 * ResponseData，data 为 StockQuote。行情是一行 var hq_str_代码="名称,今开,昨收,现价,最高,最低,...,成交量,成交额,...";
 */
final class QuoteRequest {

	private QuoteRequest() {
	}

	static boolean answer(Message msg) {
		if (!(msg.obj instanceof String)) {
			return false;
		}
		final String text = HttpRequestUtil.RequestGet((String) msg.obj);
		final int from = text == null ? -1 : text.indexOf('"');
		final int to = from < 0 ? -1 : text.indexOf('"', from + 1);
		// Fails on a network error, a missing closing quote or empty quotes.
		if (ConstantsData.network_error.equals(text) || to <= from + 1) {
			return false;
		}
		final String[] f = text.substring(from + 1, to).split(",");
		// Fewer than 10 fields cannot fill volume and amount at indices 8 and 9.
		if (f.length < 10) {
			return false;
		}
		final StockQuote quote = new StockQuote();
		quote.name = f[0];
		quote.open = f[1];
		quote.close = f[2];
		quote.price = f[3];
		quote.high = f[4];
		quote.low = f[5];
		quote.volume = f[8];
		quote.amount = f[9];
		try {
			final double price = Double.parseDouble(f[3]);
			final double close = Double.parseDouble(f[2]);
			quote.rising = price >= close;
			// With price 10.50 and close 10.00 this gives 5.00%. A close of 0 gives 0.00%, and a
			// price equal to the close counts as rising.
			quote.changeRate = String.format(Locale.CHINA, "%.2f%%", close == 0 ? 0 : (price - close) * 100 / close);
		} catch (NumberFormatException e) {
			// An unparsable price or close makes the whole request fail.
			return false;
		}
		final ResponseData response = new ResponseData();
		response.code = "200";
		response.data = quote;
		msg.obj = response;
		RequestParams.setSuccess(msg, true);
		return true;
	}
}
