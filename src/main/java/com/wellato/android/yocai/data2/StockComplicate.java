/*
 * Holds one row of per-stock k-line data as public fields, and offers static helpers that request
 * such data through a RequestSender. Each helper gets a Message with a fixed what code, puts the
 * stock code and the date or limit parameters through RequestParams, marks the request
 * uncacheable, prepares it and sends it. None of the helpers return anything or touch the instance
 * fields.
 */
package com.wellato.android.yocai.data2;

import android.content.Context;
import android.os.Message;

import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.DataManager;

import java.io.Serializable;
import java.util.Date;

public final class StockComplicate implements Serializable{

	private static final long serialVersionUID = -3388738913134307127L;

	/**
	 * Names every int field below except index, in the order they are declared; code and
	 * isPressure appear in neither list.
	 */
	public static final String STOCK_COMPLICATE_INT_FIELD = "tdate,dtype,ktype,d3,d5,d10,w3,m3,w6,m6,d30,w12,m12,weak";
	/**
	 * Names every double field, but vrange comes last here though it is declared right after mid.
	 */
	public static final String STOCK_COMPLICATE_DOUBLE_FIELD = "open,close,yclose,high,low,mid,cnt,money,wcnt,wrange,vrange";

	public int index;

	public String code;
	public int tdate;
	public int dtype;
	public int ktype;
	public double open;
	public double close;
	public double yclose;
	public double high;
	public double low;
	public double mid;
	public double vrange;
	public double cnt;
	public double money;
	public double wcnt;
	public double wrange;
	public int d3;
	public int d5;
	public int d10;
	public int w3;
	public int m3;
	public int w6;
	public int m6;
	public int d30;
	public int w12;
	public int m12;
	public int weak;

	public boolean isPressure;

	/**
	 * ktype picks which of the three limits is non-zero: 0 sets limit1 to 360, 1 sets limit2 to
	 * 4*52 = 208, and 2 sets limit3 to 10*12 = 120. Any other ktype sends all three limits as 0.
	 */
	public static void getComplicateKline(int ktype, String stkcode, String date, RequestSender sender){
		Message message = null;
		message = Message.obtain(null,5163);
		// arg1 carries ktype with the message, apart from the request parameters.
		message.arg1 = ktype;
		int limit1 = 0;
		int limit2 = 0;
		int limit3 = 0;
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
		
		// The same date goes out as date1, date2 and date3, so only the limits tell the three
		// types apart.
		RequestParams.put("code",stkcode, message);
		RequestParams.put("date1",date, message);
		RequestParams.put("date2",date, message);
		RequestParams.put("date3",date, message);
		RequestParams.put("limit1",limit1, message);
		RequestParams.put("limit2",limit2, message);
		RequestParams.put("limit3",limit3, message);
		RequestParams.setCacheable(message, false);
		// prepare runs only after every parameter and the cache flag are set, and send comes last.
		RequestParams.prepare(message);
		sender.send(message);
	}
	
	public static void getComplicateKline2(int ktype, int start, int end, String stkcode, RequestSender sender){
		Message message = null;
		message = Message.obtain(null,5164);
		message.arg1 = ktype;
		int date = DataManager.getTradeDate(new Date(System.currentTimeMillis()), 1);
		// date1 to date3 become sdate1 to sdate3 and date4 to date6 become edate1 to edate3, so
		// ktype 0 owns the pair date1/date4, ktype 1 owns date2/date5 and ktype 2 owns
		// date3/date6. An unknown ktype leaves all six at the trade date.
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
	 * The three start dates are the per-stock dates DataManager keeps under the keys "0", "1" and
	 * "2", sent with the fixed limits 30, 12 and 12.
	 */
	public static void updateKlineKnee(final Context context, String code, RequestSender sender){
		Message message = null;
		DataManager mgr = DataManager.getInstance(context);
		int sdate = mgr.getDate(code, "0");
		int mdate = mgr.getDate(code, "1");
		int ldate = mgr.getDate(code, "2");
		
		message = Message.obtain(null,5170);
		RequestParams.put("code",code, message);
		RequestParams.put("date1",sdate, message);
		RequestParams.put("date2",mdate, message);
		RequestParams.put("date3",ldate, message);
		RequestParams.put("limit1",30, message);
		RequestParams.put("limit2",12, message);
		RequestParams.put("limit3",12, message);
		
		RequestParams.setCacheable(message, false);
		RequestParams.prepare(message);
		sender.send(message);
		
	}
	
}
