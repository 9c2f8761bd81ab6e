/*
 * Adds a rate and an analysis text to MenuItem2, so a stock result can sit in a menu list.
 */
package com.wellato.android.yocai.model;

import com.wellato.android.yocai.data2.MenuItem2;

/**
 * 选股结果中的一只股票（5160/5212/5215）：代码、名称（MenuItem2 的），涨跌幅，及分析师观点。
 * 5160 的应答也是选股页列成菜单项的那些股票，所以它是一种 MenuItem2。
 */
public class StockData extends MenuItem2 {

	private static final long serialVersionUID = 1L;

	public String rate;
	public String analysis;
}
