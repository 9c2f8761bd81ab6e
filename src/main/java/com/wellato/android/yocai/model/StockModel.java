package com.wellato.android.yocai.model;

import java.io.Serializable;

/**
 * 一个选股模型：编号（如 101 变盘信号、102 当日强势、103 热门题材、104 自定条件、109 妙博士）、标题、类型与起始位置
 */
public class StockModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 模型编号 */
	public int id;
	public String title;
	/** 模型类型 */
	public int type;
	/** 结果列表的起始位置 */
	public int offset;
}
