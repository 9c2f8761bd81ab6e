package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 订单（5183 的一项）、订单中的一件商品（5184 的一项）或下单的结果（5185：resultCode、failedGoods）
 */
public class OrderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String orderId;
	/** 使用的积分 */
	public float usedScore;
	/** 描述，如“商品x1,商品x2” */
	public String summary;
	public String time;
	/** 订单中一件商品的名称、件数 */
	public String name;
	public int count;
	/** 未付的订单要充值时交给充值的备注 */
	public String remark;
	/** 下单的结果码："0" 为成功 */
	public String resultCode;
	/** 库存不足的商品 id */
	public String failedGoods;
}
