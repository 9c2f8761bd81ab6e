/*
 * Holds one stock's indicator values as numbered double fields, each with a string key constant of
 * the same name. Static helpers build Message requests for meta and mobile data and hand them to a
 * RequestSender, much like those in StockComplicate. The three shape methods read only the
 * instance fields, so those fields must be filled before the methods are called. Each one parses a
 * price string, measures its relative distance to chosen fields, and returns the string resource
 * for the band the price falls in.
 */
package com.wellato.android.yocai.data2;

import android.content.Context;
import android.os.Message;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.DataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class StockMeta implements Serializable{

	private static final long serialVersionUID = -2688419712486692696L;
	public String code;
	public int dtype;
	public int cdate;
	public String ctime;
	public String status;

	public HashMap dataPool=new HashMap();
	public ArrayList dayDate;

	/**
	 * Each key is the exact name of the matching double field below, from v10007 to v10212, and
	 * neither list has an entry for 10084.
	 */
	public static final String V_10007 = "v10007";
	public static final String V_10008 = "v10008";
	public static final String V_10009 = "v10009";
	public static final String V_10022 = "v10022";
	public static final String V_10023 = "v10023";
	public static final String V_10024 = "v10024";
	public static final String V_10025 = "v10025";
	public static final String V_10026 = "v10026";
	public static final String V_10027 = "v10027";
	public static final String V_10028 = "v10028";
	public static final String V_10029 = "v10029";
	public static final String V_10030 = "v10030";
	public static final String V_10031 = "v10031";
	public static final String V_10032 = "v10032";
	public static final String V_10033 = "v10033";

	public static final String V_10080 = "v10080";
	public static final String V_10081 = "v10081";
	public static final String V_10082 = "v10082";
	public static final String V_10083 = "v10083";
	public static final String V_10085 = "v10085";
	public static final String V_10086 = "v10086";
	public static final String V_10087 = "v10087";
	public static final String V_10088 = "v10088";
	public static final String V_10089 = "v10089";
	public static final String V_10090 = "v10090";
	public static final String V_10091 = "v10091";
	public static final String V_10092 = "v10092";
	public static final String V_10093 = "v10093";
	public static final String V_10094 = "v10094";
	public static final String V_10095 = "v10095";
	public static final String V_10096 = "v10096";
	public static final String V_10097 = "v10097";
	public static final String V_10098 = "v10098";
	public static final String V_10099 = "v10099";
	public static final String V_10100 = "v10100";
	public static final String V_10101 = "v10101";
	public static final String V_10102 = "v10102";
	public static final String V_10103 = "v10103";
	public static final String V_10104 = "v10104";
	public static final String V_10105 = "v10105";
	public static final String V_10106 = "v10106";
	public static final String V_10107 = "v10107";
	public static final String V_10108 = "v10108";
	public static final String V_10200 = "v10200";
	public static final String V_10201 = "v10201";
	public static final String V_10202 = "v10202";
	public static final String V_10203 = "v10203";
	public static final String V_10204 = "v10204";
	public static final String V_10205 = "v10205";
	public static final String V_10206 = "v10206";
	public static final String V_10207 = "v10207";
	public static final String V_10208 = "v10208";
	public static final String V_10209 = "v10209";
	public static final String V_10210 = "v10210";
	public static final String V_10211 = "v10211";
	public static final String V_10212 = "v10212";

	public double v10007;
	public double v10008;
	public double v10009;
	public double v10022;
	public double v10023;
	public double v10024;
	public double v10025;
	public double v10026;
	public double v10027;
	public double v10028;
	public double v10029;
	public double v10030;
	public double v10031;
	public double v10032;
	public double v10033;

	public double v10080;
	public double v10081;
	public double v10082;
	public double v10083;
	public double v10085;
	public double v10086;
	public double v10087;
	public double v10088;
	public double v10089;
	public double v10090;
	public double v10091;
	public double v10092;
	public double v10093;
	public double v10094;
	public double v10095;
	public double v10096;
	public double v10097;
	public double v10098;
	public double v10099;
	public double v10100;
	public double v10101;
	public double v10102;
	public double v10103;
	public double v10104;
	public double v10105;
	public double v10106;
	public double v10107;
	public double v10108;
	public double v10200;
	public double v10201;
	public double v10202;
	public double v10203;
	public double v10204;
	public double v10205;
	public double v10206;
	public double v10207;
	public double v10208;
	public double v10209;
	public double v10210;
	public double v10211;
	public double v10212;

	/**
	 * Uses the same limits by ktype as the k-line request: 360, 208 or 120 rows in limit1, limit2
	 * or limit3. The stock code is also written straight into the message data bundle, besides its
	 * RequestParams entry.
	 */
	public static void getStockMeta(int ktype, String stkcode, String date, RequestSender sender){
		Message message = null;
		message = Message.obtain(null,5165);

		message.arg1 = ktype;
		int limit1 = 0;
		int limit2 = 0;
		int limit3 = 0;
		message.getData().putString("code", stkcode);
		switch(ktype) {
		case 0:
			limit1 = 360; 
			break;
		case 1:
			limit2 = 4*52;
			break;
		case 2:
			limit3 = 10 * 12;
			break;
		}
		
		RequestParams.put("code",stkcode, message);
		RequestParams.put("date1",date, message);
		RequestParams.put("date2",date, message);
		RequestParams.put("date3",date, message);
		RequestParams.put("limit1",limit1, message);
		RequestParams.put("limit2",limit2, message);
		RequestParams.put("limit3",limit3, message);
		RequestParams.setCacheable(message, false);
		RequestParams.prepare(message);
		sender.send(message);
	}
	
	/**
	 * Uses the same date slot layout as getComplicateKline2. ktype 0 puts start and end in sdate1
	 * and edate1, 1 in sdate2 and edate2, and 2 in sdate3 and edate3. Every other slot gets the
	 * trade date from DataManager.
	 */
	public static void getStockMeta2(int ktype, int start, int end, String stkcode, RequestSender sender){
		Message message = null;
		message = Message.obtain(null,5166);
		message.arg1 = ktype;
		int date = DataManager.getTradeDate(new Date(System.currentTimeMillis()), 1);
		int date1 = date, date2 = date, date3 = date,date4 = date,date5 = date,date6 = date;;
		// only the selected k-line type gets the requested range, the others use the trade date
		switch(ktype) {
		case 0:
			date1 = start;date2=date;
			date3 = date;date4=end;
			date5 = date;date6=date;
			break;
		case 1:
			date1 = date;date2=start;
			date3 = date;date4=date;
			date5 = end;date6=date;
			break;
		case 2:
			date1 = date;date2=date;
			date3 = start;date4=date;
			date5 = date;date6=end;
			break;
		}
		
		RequestParams.put("code",stkcode, message);
		
		RequestParams.put("sdate1",date1, message);
		RequestParams.put("sdate2",date2, message);
		RequestParams.put("sdate3",date3, message);
		RequestParams.put("edate1",date4, message);
		RequestParams.put("edate2",date5, message);
		RequestParams.put("edate3",date6, message);
		
		RequestParams.setCacheable(message, false);
		RequestParams.prepare(message);
		sender.send(message);
	}
	
	/**
	 * The date strings pass through unchanged, and dtype is sent as its decimal string, so dtype 2
	 * goes out as "2".
	 */
	public static void getStockMobile(int dtype, String sdate, String edate, String stkcode, RequestSender sender){
		Message message = null;
		message = Message.obtain(null,5292,null);
		RequestParams.put("sdate",sdate, message);
		RequestParams.put("edate",edate, message);
		RequestParams.put("code",stkcode, message);
		RequestParams.put("dtype",String.valueOf(dtype), message);
		sender.send(message);
	}
	
	public static void getAllStockMobile(int dtype, String sdate, String edate, RequestSender sender){
		Message message = null;
		// The limit is 360 rows unless dtype is 1 (208) or 2 (120). Any other dtype, negative ones
		// included, keeps 360.
		int limit = 4*90;
		if(dtype == 1)
			limit = 4*52;
		else if(dtype == 2)
			limit = 10 * 12;
		message = Message.obtain(null,5295,null);
		RequestParams.put("sdate",sdate, message);
		RequestParams.put("edate",edate, message);
		RequestParams.put("dtype",String.valueOf(dtype), message);
		RequestParams.put("limit",limit, message);
		sender.send(message);
	}
	
	/**
	 * Double.valueOf throws NumberFormatException on non-numeric text and NullPointerException on
	 * null. The price is placed against v10007 above, v10009 in between and v10008 below, and the
	 * method returns the text of the first band that matches.
	 */
	public String getStockBollShape(final Context context,String date){
		double date_close = Double.valueOf(date);
		
		double date_10007 = v10007;
		double date_10008 = v10008;
		double date_10009 = v10009;
		
		// Relative distance from each line. A distance of 0.005 or less counts as touching that
		// line; dweek is only read in the lower middle band.
		double cmpUp = Math.abs((date_close-date_10007)/date_10007);
		double dweek = Math.abs((date_close-date_10008)/date_10008);
		double cmpUn = Math.abs((date_close-date_10009)/date_10009);
		
		String tips = null;
		// Example with v10007 = 10, v10009 = 8 and v10008 = 6. A price of 9.96 falls in the upper
		// middle band with cmpUp = 0.04 / 10 = 0.004, so level20 replaces level2. A price of 8.03
		// gives cmpUp = 0.197 and cmpUn = 0.00375, so it gets level21.
		if(date_close >= date_10007)
			tips=context.getResources().getString(R.string.stock_shape_level1);
		else if(date_close < date_10007 && date_close > date_10009){
			tips = context.getResources().getString(R.string.stock_shape_level2);
			// Nearness to v10007 is tested first, so a price within 0.5% of both v10007 and v10009
			// gets level20.
			if(cmpUp<= 0.005)
				tips=context.getResources().getString(R.string.stock_shape_level20);
			else {
				if(cmpUn<= 0.005)
					tips=context.getResources().getString(R.string.stock_shape_level21);
			}
		}
		else if(date_close < date_10009 && date_close > date_10008){
			tips=context.getResources().getString(R.string.stock_shape_level3);
			if(dweek<= 0.005)
				tips=context.getResources().getString(R.string.stock_shape_level22);
			else {
				if(cmpUn<= 0.005)
					tips=context.getResources().getString(R.string.stock_shape_level23);
			}
		}
		else if(date_close <= date_10008)
			tips=context.getResources().getString(R.string.stock_shape_level4);
		return tips;
	}
	
	/**
	 * The bands assume the order v10083 < v10081 < v10080 < v10082. The price is checked in turn
	 * against the top, the bottom, then the three gaps between neighbouring lines, and the first
	 * match wins.
	 */
	public String getStockXuesiShape(final Context context,String date){
		double date_close = Double.valueOf(date);
		
		double date_10082 = v10082;
		double date_10083 = v10083;
		double date_10080 = v10080;
		double date_10081 = v10081;
		
		double cmpUp = Math.abs((date_close-date_10082)/date_10082);
		double dweek = Math.abs((date_close-date_10083)/date_10083);
		double cmpUn = Math.abs((date_close-date_10080)/date_10080);
		double cmpWn = Math.abs((date_close-date_10081)/date_10081);
		String tips = null;
		// The outer two checks run first, so a price at or beyond v10082 or v10083 never gets a
		// nearness text.
		if(date_close >= date_10082)
			tips=context.getResources().getString(R.string.stock_shape_level5);
		else if(date_close <= date_10083)
			tips=context.getResources().getString(R.string.stock_shape_level6);
		else if(date_close > date_10080 && date_close < date_10082){
			tips = context.getResources().getString(R.string.stock_shape_level7);
			// This band tests nearness to v10082 only, not to v10080.
			if(cmpUp<= 0.005)
				tips=context.getResources().getString(R.string.stock_shape_level8);
		}
		else if(date_close < date_10081 && date_close > date_10083){
			tips=context.getResources().getString(R.string.stock_shape_level9);
			if(dweek<= 0.005)
				tips=context.getResources().getString(R.string.stock_shape_level10);
		}
		else if(date_close < date_10080 && date_close > date_10081){
			// level11 applies when the price is more than 0.5% from both v10080 and v10081.
			// Otherwise it is level12 if the price is near v10080, which wins when both lines are
			// near, else level13.
			if(cmpUn > 0.005 && cmpWn > 0.005)
				tips=context.getResources().getString(R.string.stock_shape_level11);
			else {
				if(cmpUn<= 0.005)
					tips = context.getResources().getString(R.string.stock_shape_level12);
				else if(cmpWn<= 0.005)
					tips=context.getResources().getString(R.string.stock_shape_level13);
			}
		}
		// Returns null when no band matches, for example when the price sits exactly on v10080 or
		// v10081.
		return tips;
	}
	
	/**
	 * Each of the six thresholds v10085 to v10090 that the price strictly exceeds adds its level
	 * string, joined by newlines. A price above none of them returns the empty string rather than
	 * null.
	 */
	public String getStockMAShape(Context  context,String date){
		double date_close = Double.valueOf(date);
		String tips = "";
		
		double date_10085 = v10085;
		double date_10086 = v10086;
		double date_10087 = v10087;
		double date_10088 = v10088;
		double date_10089 = v10089;
		double date_10090 = v10090;
		
		String level14=context.getResources().getString(R.string.stock_shape_level14);
		String level15=context.getResources().getString(R.string.stock_shape_level15);
		String level16=context.getResources().getString(R.string.stock_shape_level16);
		String level17=context.getResources().getString(R.string.stock_shape_level17);
		String level18=context.getResources().getString(R.string.stock_shape_level18);
		String level19=context.getResources().getString(R.string.stock_shape_level19);
		
		
		if(date_close > date_10085)
			tips=level14;
		// The tests are independent of one another. With the price above only v10086 and v10088,
		// the result is a newline, level15, another newline and level17, starting with a newline
		// because level14 was never set.
		if(date_close > date_10086)
			tips += "\n"+level15;
		if(date_close > date_10087)
			tips += "\n"+level16;
		if(date_close > date_10088)
			tips += "\n"+level17;
		if(date_close > date_10089)
			tips += "\n"+level18;
		if(date_close > date_10090)
			tips += "\n"+level19;
		return tips;
	}
}
