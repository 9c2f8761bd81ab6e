/*
 * Parses the recharge price JSON reply into a Result whose data is one Price filled from the
 * broadcast array.
 */
package com.wellato.android.yocai.data.analytic;

import com.wellato.android.yocai.data.Price;
import com.wellato.android.yocai.data.Result;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 价格
 * @ClassName: PriceAnalytic 
 */
public class PriceAnalytic extends DefaultHandler{

	/**
	 * 解析充值价格
	 */
	public static Result parsePrice(String jsondata)throws Exception {
		Result result = new Result();

		JSONObject json = new JSONObject(jsondata);
		result.code = json.getString("code");
		result.message = json.getString("message");
		
		JSONArray datas = json.getJSONArray("broadcast");
		
		Price price = new Price();
		// Every element writes into the same Price, so the last element wins. An empty array
		// leaves all prices at 0, and id is never set.
		for(int i=0; i<datas.length(); i++){
			JSONObject object = datas.getJSONObject(i);
			// optInt gives 0 for a missing or non-numeric value.
			price.mprice = object.optInt("mprice");
			price.smprice = object.optInt("smprice");
			price.yprice = object.optInt("yprice");
			price.syprice = object.optInt("syprice");
			price.explain = object.optInt("explain");
		}
		
		result.data = price;
		
		return result;
	}
	
}
