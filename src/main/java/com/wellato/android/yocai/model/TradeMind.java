package com.wellato.android.yocai.model;

import com.wellato.android.yocai.data2.StockQuote;

/**
 * 个股画法的一条记录（5213 列表的一行、5214 的一行）：分析师在 startDate 以 startPrice 画出、到 endDate
 * 以 endPrice 结束的一笔，tag 为图上的标记。列表把它当作股票行情显示，所以它也是一条 StockQuote
 */
public class TradeMind extends StockQuote {

	private static final long serialVersionUID = 1L;

	public String analyst;
	public String tag;
	/** 起止日期，yyyyMMdd */
	public int startDate;
	public int endDate;
	public double startPrice;
	public double endPrice;
}
