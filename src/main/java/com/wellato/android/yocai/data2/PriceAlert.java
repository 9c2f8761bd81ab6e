package com.wellato.android.yocai.data2;

/**
 * 一只股票（或贵金属）的价格提醒：到价提醒（高于 highPrice、低于 lowPrice）与涨跌幅提醒（涨幅超过 riseRange、跌幅超过 fallRange）。
 * 各 xxxOn 为 1 时这项提醒打开，提醒过后改为 0；status 为 1 时这条提醒有效。
 */
public class PriceAlert {

	public String code;
	public String name;

	/** 到价提醒的价格（文本，空为不提醒） */
	public String highPrice;
	public String lowPrice;
	public int highPriceOn;
	public int lowPriceOn;

	/** 涨跌幅提醒的幅度（%，文本，空为不提醒） */
	public String riseRange;
	public String fallRange;
	public int riseRangeOn;
	public int fallRangeOn;

	/** 1 有效，0 关闭 */
	public int status;
	/** 其他提醒；-1 为没有 */
	public int otherRemind = -1;
	/** 提醒方式：通知栏常驻、闪灯、点击后清除的组合（1 到 7） */
	public int remindMode;
}
