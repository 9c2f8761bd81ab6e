package com.wellato.android.yocai.data2;

/**
 * 内容的市场类型，以 Intent 的 "TYPE" 传递
 */
public enum ContentType {
	/** 股票 */
	stock,
	/** 贵金属 */
	metal,
	/** 数据 */
	data,
	/** 汇率 */
	rate
}
