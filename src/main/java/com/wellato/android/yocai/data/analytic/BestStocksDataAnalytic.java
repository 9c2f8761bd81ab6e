/*
 * Parses the best-stocks JSON reply into a Result. success comes from the reply's success flag,
 * and data is an ArrayList of BestStocksData with one entry per element of the result array, in
 * order.
 */
package com.wellato.android.yocai.data.analytic;

import android.text.TextUtils;

import com.wellato.android.yocai.data.BestStocksData;
import com.wellato.android.yocai.data.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BestStocksDataAnalytic {
	/**
	 * 解析精选股票列表
	 *
	 * @param jsondata
	 */
	public static Result parse(String jsondata) throws Exception {
		Result result = new Result();

		// 验证json是否成功
		JSONObject json = new JSONObject(jsondata);
		// getBoolean throws when success is missing, so such a reply fails the whole parse.
		result.success=json.getBoolean("success");
		
		// 开始解析
		ArrayList<BestStocksData> list = new ArrayList<BestStocksData>();
		// optString gives an empty string for a missing key, so a reply without result yields an
		// empty list; data is set to a list in every case.
		if (!TextUtils.isEmpty(json.optString("result"))) {
			JSONArray datas = json.getJSONArray("result");
			if(datas != null && datas.length() > 0) {
				for(int i = 0; i < datas.length(); i++) {
					BestStocksData data = new BestStocksData();
					JSONObject item = (JSONObject)datas.get(i);
					data.id = item.isNull("id") ? null : item.getString("id");
					data.menu_name = item.isNull("menu_name") ? null : item.getString("menu_name");
					data.menu_code = item.isNull("menu_code") ? null : item.getString("menu_code");
					data.plate_code = item.isNull("plate_code") ? null : item.getString("plate_code");
					data.plate_name = item.isNull("plate_name") ? null : item.getString("plate_name");
					list.add(data);
				}
			}
		}
		result.data = list;

		return result;
	}
}
