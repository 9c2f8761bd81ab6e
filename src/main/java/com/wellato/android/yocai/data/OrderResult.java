/*
 * Payment outcome filled by GoodsAnalytic.parseOrderResult, where notify holds a user message
 * chosen from status.
 */
package com.wellato.android.yocai.data;

import java.io.Serializable;

public final class OrderResult implements Serializable {
	private static final long serialVersionUID = -6578138548047548338L;
	
	public String status;
	public String orderType;
	public String amount;
	//get_types
	//1自选股	
	//2行业股
	//3模型
	public int paycnt;
	public int goodstype;
	
	public int ok;
	public String notify;
}
