package com.wellato.android.yocai.data;

/**
 * 用户中心充值价格
 * @ClassName: Price 
 */
public class Price {

	//mprice      投资广播价格（包月）
	//smprice     投资广播价格（连包月）
	//yprice      投资广播价格（包年）
	//syprice     投资广播价格（连包年）
	//explain     价格说明
	
	public int mprice;
	public int smprice;
	public int yprice;
	public int syprice;
	public int explain;
	public int id;
}
