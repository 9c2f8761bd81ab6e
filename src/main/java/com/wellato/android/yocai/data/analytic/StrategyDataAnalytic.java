/*
 * Parses a JSON response into a Result whose data is a list of StrategyData entries built from the
 * cl array, with success set only when code equals 200.
 */
package com.wellato.android.yocai.data.analytic;

import android.text.TextUtils;

import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.StrategyData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StrategyDataAnalytic {
	public static Result parse(String source) throws Exception {
		Result result = new Result();
		JSONObject jsonRoot = new JSONObject(source);

		if (jsonRoot.getInt("code") == 200) {
			result.success = true;
		} else {
			result.success = false;
		}
		ArrayList<StrategyData> list = new ArrayList<StrategyData>();

		// A missing cl key leaves the list empty but still non-null.
		if (!TextUtils.isEmpty(jsonRoot.optString("cl"))) {
			JSONArray datas = jsonRoot.getJSONArray("cl");

			if (datas != null && datas.length() > 0) {
				for (int i = 0; i < datas.length(); i++) {
					StrategyData item = new StrategyData();
					JSONObject data = (JSONObject) datas.get(i);

					// Server names differ from item fields: content becomes msg and cdate becomes
					// date; null or missing strings stay null and a missing isvip becomes 0.
					item.msg = data.isNull("content") ? null : data.getString("content");
					item.date = data.isNull("cdate") ? null : data.getString("cdate");
					item.image = data.isNull("image") ? null : data.getString("image");
					item.code = data.isNull("code") ? null : data.getString("code");
					item.name = data.isNull("name") ? null : data.getString("name");
					item.url = data.isNull("url") ? null : data.getString("url");
					item.isvip = data.isNull("isvip") ? 0 : data.getInt("isvip");

					list.add(item);
				}
			}
		}
		result.data = list;

		return result;
	}
}
