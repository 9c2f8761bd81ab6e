/*
 * A serializable row of daily holdings; every figure is stored as text, so callers must parse
 * before doing any arithmetic.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一个交易日的持仓（贵金属的持仓列表的一行；StockNewsEftAct 显示它的明细）
 */
public class DailyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 交易日期 */
	public String date;
	/** 净持仓量（盎司） */
	public String netPositionOunces;
	/** 净持仓量（吨） */
	public String netPositionTons;
	/** 增减（吨） */
	public String changeTons;
	/** 总价值（美元） */
	public String totalValue;
}
