/*
 * Plain row holder plus a static request method. request builds a 5149 message with code, date and
 * period type, turns caching off, prepares the message and hands it to the sender. Results come
 * back through the sender, not through this class.
 */
package com.wellato.android.yocai.data2;

import android.os.Message;

import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

/**
 * 一条均线支撑（压力）位（5149 的一行）：价格、强度（2 强、1 弱）与五条均线各自的权重。
 * 五个权重都不大于 0 的是压力位，其余为支撑位。count 为这只股票这一次的价位总数。
 */
public class SupportLevel {

	public String id;
	public double price;
	public int strength;
	public int firstWeight;
	public int secondWeight;
	public int thirdWeight;
	public int fourthWeight;
	public int fifthWeight;
	public int count;

	/**
	 * 请求一只股票在 tdate（yyyyMMdd）的支撑压力位（5149）；type 为周期，随应答带回
	 */
	public static void request(String code, String tdate, RequestSender sender, int type) {
		final Message msg = Message.obtain(null, 5149);
		RequestParams.put("code", code, msg);
		// A like clause of 0=0 is always true, so it adds no filter.
		RequestParams.put("like", "0=0", msg);
		RequestParams.put("tdate", tdate, msg);
		RequestParams.put("type", type, msg);
		RequestParams.setCacheable(msg, false);
		RequestParams.prepare(msg);
		sender.send(msg);
	}
}
