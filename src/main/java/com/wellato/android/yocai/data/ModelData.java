package com.wellato.android.yocai.data;

import java.io.Serializable;

public final class ModelData implements Serializable {
	private static final long serialVersionUID = -1617756609959390358L;
	
	/*
	code         股票代码
	name         股票名称
	profit       模型收益
	succ         成功率
	content      模型介绍
	image        图标
	lasttime     创建时间
	isvip        用户vip状态
	 */
	
	public String code;
	public String name;
	public String profit;
	public String succ;
	public String content;
	public String image;
	public String lastTime;
	public Integer isvip;
	public int ktype;
}
