/*
 * Turns the server's update-check JSON into a Result whose data is an App built from the first
 * element of the app array. code and message are required: if either is missing, getString throws
 * and parse passes the exception to its caller. When app is absent, null or empty, data stays
 * null.
 */
package com.wellato.android.yocai.data.analytic;

import android.text.TextUtils;

import com.wellato.android.yocai.data.App;
import com.wellato.android.yocai.data.Result;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class AppAnalytic extends DefaultHandler {

	public static Result parse(String jsondata)throws Exception {
		Result result = new Result();

		JSONObject json = new JSONObject(jsondata);
		result.code = json.getString("code");
		result.message = json.getString("message");
		if(!json.isNull("app")) {
			JSONArray datas = json.getJSONArray("app");
			if(datas != null && datas.length() > 0) {
				App app = new App();
				JSONObject object = datas.getJSONObject(0);
				app.agency = object.isNull("agency") ? null : object.getString("agency");
				app.icon = object.isNull("icon") ? null :object.getString("icon");
				app.size = object.isNull("app_size") ? null : object.getString("app_size");
				// The url key holds only the file name. The full download link is built from it
				// below, and url stays null when the name is empty.
				app.filename = object.isNull("url") ? null : object.getString("url");
				app.versionCode = object.isNull("version_code") ? 0 : object.getInt("version_code");
				app.versionName = object.isNull("version_name") ? null : object.getString("version_name");
				app.product = object.isNull("product") ? null : object.getString("product");
				app.description = object.isNull("description") ? null : object.getString("description");
				// A missing update_mode leaves updateMode null rather than ignore, so readers must
				// handle null.
				app.updateMode = object.isNull("update_mode") ? null : App.makeUpdateMode(object.getString("update_mode"));
				if(!TextUtils.isEmpty(app.filename))
					app.url = "http://203.0.113.4:9853/release/yocai/" + app.filename;
				result.data = app;
			}
		}
		return result;
	}

}
