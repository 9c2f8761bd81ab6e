/*
 * Serializable holder of one flag saying whether mixed payment is allowed.
 */
package com.wellato.android.user;

import java.io.Serializable;

/**
 * 账户可用的支付方式（5315）
 */
public class UserPayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** "1" 为可以混合支付（积分加金豆） */
	public String mixedPay;
}
