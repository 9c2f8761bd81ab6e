/*
 * Receives the order line's remark, which CartAdapter only passes when it is non-empty.
 */
package com.wellato.android.yocai.shopping;

/**
 * 订单详情中一项要充值时由适配器调用
 */
interface OrderCallback {

	void onRecharge(String remark);
}
