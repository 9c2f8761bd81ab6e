/*
 * Parses three payment-related JSON replies into Result objects: a payment outcome, a newly
 * created order and an order list. Each method reads the required code and message first. It then
 * fills one OrderResult or Order from a nested object and puts it in data. Missing required keys
 * make the org.json getters throw, and the exception reaches the caller.
 */
package com.wellato.android.yocai.data.analytic;

import com.wellato.android.yocai.data.Order;
import com.wellato.android.yocai.data.OrderResult;
import com.wellato.android.yocai.data.Result;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GoodsAnalytic {
	
	/**
	 * 解析充值result 
	 */
	public static Result parseOrderResult(String jsondata) throws Exception {
        Result result = new Result();

        JSONObject json = new JSONObject(jsondata);
        result.code = json.getString("code");
        result.message = json.getString("message");
        
        OrderResult m_result = new OrderResult();
        // Only the first element of the menu array is read. A missing menu key or an empty array
        // throws before any field is set.
        JSONArray datas = json.getJSONArray("menu");
        JSONObject order_datas = datas.getJSONObject(0);
        if(order_datas != null) {
        	m_result.status = order_datas.isNull("status") ? null : order_datas.getString("status");
        	// Integer fields default to 0 and string fields to null when the key is absent or
        	// null.
        	m_result.ok = order_datas.isNull("is_ok") ? 0 : order_datas.getInt("is_ok");
        	m_result.orderType = order_datas.isNull("order_type") ? null : order_datas.getString("order_type");
        	m_result.amount = order_datas.isNull("amount") ? null : order_datas.getString("amount");
        	m_result.paycnt = order_datas.isNull("pay_cnt") ? 0 : order_datas.getInt("pay_cnt");
        	m_result.goodstype = order_datas.isNull("goods_type") ? 0 : order_datas.getInt("goods_type");
        	
        	// Only status "1001" selects the message showing the amount. Any other value,
        	// including null, selects the failure message asking the user to pay again.
        	if("1001".equals(m_result.status)){
        		m_result.notify = "支付金额：" + m_result.amount + "元\n\nVIP用户qq群：123456789 ，加入群，可以获得更多的VIP服务。";
        	}else{
        		m_result.notify = "支付失败，请重新支付！如果遇到问题，请到用户中心查看客服信息，联系客服！";
        	}
        }
       
        result.data = m_result;
        
        return result;
    }
	
	/**
	 * 解析 返回订单id 
	 */
	public static Result parseOrderId(String jsondata) throws Exception {
        Result result = new Result();

        JSONObject json = new JSONObject(jsondata);
        result.code = json.getString("code");
        result.message = json.getString("message");
        
        Order order = new Order();
        
        // The order object is required here; without it, getJSONObject throws.
        JSONObject order_datas = json.getJSONObject("order");
        if(order_datas != null) {
        	order.id = order_datas.isNull("id") ? null : order_datas.getString("id");
        	order.returnCode = order_datas.isNull("return_code") ? null : order_datas.getString("return_code");
        	order.code = order_datas.isNull("code") ? null : order_datas.getString("code");
        }
        
        result.data = order;
        
        return result;
    }
	
	/**
     * 解析 channel 列表并返回所有订单纪录
     */
    public static Result parseReturnOrders(String jsondata) throws Exception {
        Result result = new Result();

        JSONObject json = new JSONObject(jsondata);
        result.code = json.getString("code");
        result.message = json.getString("message");
        
        Order order = new Order();
        
        JSONObject order_datas = json.getJSONObject("menu");        
        if(order_datas != null) {
        	// The orders value is kept in id as its string form, so an array or object arrives
        	// there as JSON text.
        	order.id = order_datas.isNull("orders") ? null : order_datas.getString("orders");
        	order.returnCode = order_datas.isNull("return_code") ? null : order_datas.getString("return_code");
        }
        
        result.data = order;
        
        return result;
    }
	
}
