/*
 * Parses a JSON response into a Result whose data is a list of StockComplicate bars read from
 * kline.datas, with success set when code is 200 and other taken from iszxg. Malformed input
 * surfaces as exceptions from the org.json calls or the element cast, not as a false success flag.
 */
package com.wellato.android.yocai.data.analytic;

import android.text.TextUtils;

import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.StockComplicate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StockKlineAnalytic {
	public static Result parse(String source) throws Exception {
		Result result = new Result();
		JSONObject jsonRoot = new JSONObject(source);

		if (jsonRoot.getInt("code") == 200) {
			result.success = true;
		} else {
			result.success = false;
		}
		// iszxg is read as a string and parsed, so a missing or null value gives 0 and a
		// non-numeric one throws NumberFormatException.
		result.other = jsonRoot.isNull("iszxg") ? 0 : Integer.parseInt(jsonRoot.getString("iszxg"));
		
		ArrayList<StockComplicate> list = new ArrayList<StockComplicate>();
		// optString yields an empty string for a missing key, so a response without kline still
		// returns an empty, non-null list.
		if (!TextUtils.isEmpty(jsonRoot.optString("kline"))) {
			JSONObject kline = jsonRoot.getJSONObject("kline");
			JSONArray datas = kline.getJSONArray("datas");

			if (datas != null && datas.length() > 0) {
				for (int i = 0; i < datas.length(); i++) {
					StockComplicate item = new StockComplicate();
					JSONObject data = (JSONObject) datas.get(i);

					item.code = data.isNull("code") ? null : data.getString("code");
					item.name = data.isNull("name") ? null : data.getString("name");
					item.sdate = data.isNull("date") ? null : data.getString("date");
					// The same date field feeds both the string sdate and the integer tdate.
					item.tdate = data.isNull("date") ? 0 : data.getInt("date");
					item.b = data.isNull("b") ? 0 : data.getInt("b");
					item.s = data.isNull("s") ? 0 : data.getInt("s");
					item.open = data.optDouble("open");
					item.close = data.optDouble("close");
					item.high = data.optDouble("high");
					item.low = data.optDouble("low");
					item.vol = data.optDouble("vol");
					// optDouble returns NaN for a missing field, and NaN fails both comparisons
					// below, so a bar without wrange gets ktype 0.
					item.wrange = data.optDouble("wrange");
					// ktype follows the sign of wrange
					if (item.wrange > 0) {
						item.ktype = 1;
					} else if (item.wrange < 0) {
						item.ktype = -1;
					} else {
						item.ktype = 0;
					}
					list.add(item);
				}
			}
		}
		result.data = list;

		return result;
	}
}
