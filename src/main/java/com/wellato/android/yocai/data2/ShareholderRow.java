/*
 * Serializable holder for one shareholder row; every value, including amounts and ratios, is kept
 * as text.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一位股东：名称、持股数、占流通股比例、同比变动、股份性质与更新时间
 */
public class ShareholderRow implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String amount;
	public String proportion;
	public String rateOfChange;
	public String characteristic;
	public String updateTime;
}
