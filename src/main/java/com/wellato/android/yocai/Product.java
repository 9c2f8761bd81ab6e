/*
 * Two string constants naming the client platform and product code.
 */
package com.wellato.android.yocai;

public interface Product {

	/**
	 * 手机类型
	 */
	String MOBILE = "android";
	
	/**
	 * 产品号
	 */
	String PRODUCT_ID = "ss";
}
