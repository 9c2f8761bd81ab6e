/*
 * Parses the model-query JSON reply into a Result. success is set when code equals 200, and data
 * holds an ArrayList of ModelData with one entry per element of the mx array.
 */
package com.wellato.android.yocai.data.analytic;

import android.text.TextUtils;

import com.wellato.android.yocai.data.ModelData;
import com.wellato.android.yocai.data.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModelDataAnalytic {
	/**
	 * 解析 module 查询 
	 */
	public static Result parse(String jsondata) throws Exception {
		Result result = new Result();

		// 验证json是否成功
		JSONObject json = new JSONObject(jsondata);
		if (json.getInt("code") == 200) {
			result.success = true;
		} else {
			result.success = false;
		}

		// 开始解析
		ArrayList<ModelData> list = new ArrayList<ModelData>();
		// Without an mx key, the list stays empty and is still stored in data.
		if (!TextUtils.isEmpty(json.optString("mx"))) {
			JSONArray datas = json.getJSONArray("mx");
			if(datas != null && datas.length() > 0) {
				for(int i = 0; i < datas.length(); i++) {
					ModelData data = new ModelData();
					JSONObject item = (JSONObject)datas.get(i);
					data.code = item.isNull("code") ? null : item.getString("code");
					data.name = item.isNull("name") ? null : item.getString("name");
					data.profit = item.isNull("profit") ? null : item.getString("profit");
					data.succ = item.isNull("succ") ? null : item.getString("succ");
					data.content = item.isNull("content") ? null : item.getString("content");
					data.image = item.isNull("image") ? null : item.getString("image");
					data.lastTime = item.isNull("lasttime") ? null : item.getString("lasttime");
					// isvip and ktype are read as strings and then parsed. Both "1" and 1 give 1,
					// and a missing value gives 0. Non-numeric text throws NumberFormatException
					// out of parse.
					data.isvip  = item.isNull("isvip") ? 0 : Integer.parseInt(item.getString("isvip"));				
					data.ktype  = item.isNull("ktype") ? 0 : Integer.parseInt(item.getString("ktype"));				
					list.add(data);
				}
			}
		}
		result.data = list;
		
		return result;
	}
}
