package com.wellato.android.yocai.model;

import java.io.Serializable;

/** 选股结果中的一只股票（5212/5215）：代码、名称、涨跌幅，及分析师观点 */
public class StockData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	public String name;
	public String rate;
	public String analysis;
}
