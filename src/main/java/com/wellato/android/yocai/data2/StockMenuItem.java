/*
 * Serializable holder; order is a boxed Integer, so unlike a primitive it can be null.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一个股票板块（或菜单项）；order 为分页的游标
 */
public class StockMenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	public String name;
	public String type;
	public String urls;
	public Integer order;
}
