package com.wellato.android.yocai.data2;

/**
 * 指标的一个值（如市净率，5186 的一行）
 */
public class IndicatorValue {

	public double value;
	/** 日期 */
	public String date;
}
