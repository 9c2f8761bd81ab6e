/*
 * Parses the news JSON reply into a Result. success is true only when code is 200, and data is an
 * ArrayList of MessageData with one entry per element of the news array, in order.
 */
package com.wellato.android.yocai.data.analytic;

import android.text.TextUtils;

import com.wellato.android.yocai.data.MessageData;
import com.wellato.android.yocai.data.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageAnalytic {
	/**
	 * 解析服务内容
	 */
	public static Result parse(String jsondata) throws Exception {
		Result result = new Result();

		// 验证json是否成功
		JSONObject json = new JSONObject(jsondata);
		// getInt throws when code is missing, so success is either set here or the parse fails.
		if (json.getInt("code") == 200) {
			result.success = true;
		} else {
			result.success = false;
		}

		// 开始解析
		ArrayList<MessageData> list = new ArrayList<MessageData>();
		// A missing news key gives an empty list rather than null.
		if (!TextUtils.isEmpty(json.optString("news"))) {
			JSONArray datas = json.getJSONArray("news");
			if(datas != null && datas.length() > 0) {
				for(int i = 0; i < datas.length(); i++) {
					MessageData data = new MessageData();
					JSONObject item = (JSONObject)datas.get(i);
					data.content = item.isNull("content") ? null : item.getString("content");
					data.cdate = item.isNull("cdate") ? null : item.getString("cdate");
					data.image = item.isNull("image") ? null : item.getString("image");
					data.url = item.isNull("url") ? null : item.getString("url");
					data.name = item.isNull("name") ? null : item.getString("name");
					data.sname = item.isNull("sname") ? null : item.getString("sname");
					data.code = item.isNull("code") ? null : item.getString("code");
					// type becomes 0 when absent; msg is not filled here.
					data.type = item.isNull("type") ? 0 : item.getInt("type");					
					list.add(data);
				}
			}
		}
		result.data = list;

		return result;
	}
}
