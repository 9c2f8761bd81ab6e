/*
 * A serializable mall item or category; price is a float in points, and buyCount tracks how many
 * are in the cart.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 积分商城的一件商品（5181/5182），或商品的一个分类（5181 type=0，只有 code 与 name）
 */
public class GoodItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String code;
	public String name;
	public String introduction;
	/** 单价（积分） */
	public float price;
	/** 库存 */
	public int stock;
	public String recommendReason;
	/** 图片地址，逗号分隔 */
	public String imageUrls;
	/** 要买的件数（购物车中） */
	public int buyCount;
}
