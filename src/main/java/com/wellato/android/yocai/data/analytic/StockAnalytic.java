/*
 * Parses two watch-list JSON replies into Result objects. parse builds an ArrayList of StockData
 * from the stock array and also copies the needvip flag into other. addParse only reports, through
 * add, whether the stock was added. Both set success to true exactly when code is 200, and both
 * throw when code is missing.
 */
package com.wellato.android.yocai.data.analytic;

import android.text.TextUtils;

import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.StockData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StockAnalytic {
	/**
	 * 自选股 - 解析 查询 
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
	        // needvip is read as a string and then parsed. A missing or null key gives 0, and
	        // non-numeric text throws NumberFormatException.
	        result.other = json.isNull("needvip") ? 0 : Integer.parseInt(json.getString("needvip"));	        

	        // 开始解析
	        ArrayList<StockData> list = new ArrayList<StockData>();
	        // A missing stock key leaves the list empty; data gets a list either way.
	        if (!TextUtils.isEmpty(json.optString("stock"))) {
	            JSONArray datas = json.getJSONArray("stock");
	        	if(datas != null && datas.length() > 0) {	        		
		        	for(int i = 0; i < datas.length(); i++) {
		        		StockData data = new StockData();
		        		JSONObject item = (JSONObject)datas.get(i);
		        		data.mCode = item.isNull("code") ? null : item.getString("code");
		        		data.name = item.isNull("name") ? null : item.getString("name");		        			        		
		        		data.mDate = item.isNull("date") ? null : item.getString("date");		        		
		        		data.mCdate = item.isNull("cdate") ? null : item.getString("cdate");
		        		data.mSudate = item.isNull("sudate") ? null : item.getString("sudate");
		        		// A null status becomes 0; ktype keeps its default of 0.
		        		data.mStatus = item.isNull("status") ? 0 : item.getInt("status");		        		
		        		data.mStdate = item.isNull("stdate") ? null : item.getString("stdate");
		        		data.mProfit = item.isNull("profit") ? null : item.getString("profit");
		        		data.content = item.isNull("content") ? null : item.getString("content");		        		 
		        		list.add(data);
		        	}	        	
	        	}
	        }
	        result.data = list;
	        
	        return result;
	    }
	 
	 
	/**
	 *  解析 是否加入自选
	 */
   public static Result addParse(String jsondata) throws Exception {
          Result result = new Result();

          // 验证json是否成功
          JSONObject json = new JSONObject(jsondata);
          if (json.getInt("code") == 200) {
              result.success = true;
          } else {
              result.success = false;
          }

          // 开始解析        
          if (!TextUtils.isEmpty(json.optString("add"))) {
        	  result.add = json.isNull("add") ? 0 : json.getInt("add");
          }
       
          return result;
      }
	 
}
