package com.wellato.android.yocai.data;

import java.io.Serializable;

public final class StrategyData implements Serializable {
	private static final long serialVersionUID = -1617756609959390358L;
	
	/*
	url             文章地址
	name            策略名字
	msg             策略介绍
	image           图片地址
	date            时间
	code            股票编码
	isvip           是否vip
	 */
	
	public String url;
	public String name;
	public String msg;
	public String image;
	public String date;
	public String code;
	public int isvip;
}
