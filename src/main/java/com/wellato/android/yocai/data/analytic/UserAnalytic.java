/*
 * Parses a user JSON response into a Result carrying a User, filling its fields from the user
 * object and deriving isVip from the pay flag and the expiry date. isLogin is set only when a user
 * object is present.
 */
package com.wellato.android.yocai.data.analytic;

import android.text.TextUtils;

import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.User;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class UserAnalytic {
	public static Result Parse(String source) throws Exception {
		Result result = new Result();
		JSONObject jsonRoot = new JSONObject(source);

		if (jsonRoot.getInt("code") == 200) {
			result.success = true;
		} else {
			result.success = false;
		}
		User item = new User();

		if (!TextUtils.isEmpty(jsonRoot.optString("user"))) {
			JSONObject data = jsonRoot.getJSONObject("user");
			item.userid = data.isNull("userid") ? null : data.getString("userid");
			item.account = data.isNull("account") ? null : data.getString("account");
			item.userType = data.isNull("user_type") ? null : data.getString("user_type");
			item.nick = data.isNull("nick") ? "" : data.getString("nick");
			// 1900 marks a missing expiry date; for it the VIP check below is skipped and isVip
			// keeps the User default.
			item.dateline = data.isNull("edate") ? "1900" : data.getString("edate");
			item.email = data.isNull("email") ? null : data.getString("email");
			item.isPay = data.isNull("pay") ? 0 : Integer.parseInt(data.getString("pay"));
			// return_code is read from inside the user object but stored on the Result itself.
			result.returnCode = data.isNull("return_code") ? 0 : Integer.parseInt(data.getString("return_code"));
			
			if (!item.dateline.equals("1900")) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String strnowData = formatter.format(curDate);
				int nowData = Integer.parseInt(strnowData);
				// Dashes are stripped so an edate such as 2030-01-15 becomes 20300115 and compares
				// numerically with today's yyyyMMdd value; with pay 1 the user stays VIP through
				// the expiry day itself.
				int line = Integer.parseInt(item.dateline.replace("-", ""));
				if (item.isPay == 1 && line >= nowData) {
					item.isVip = true;
				} else {
					item.isVip = false;
				}
			}
			item.isLogin = true;
		}
		result.data = item;

		return result;
	}
}
