/*
 * One broadcast item parsed by MessageAnalytic. That parser fills every field except msg, and sets
 * type to 0 when the server omits it.
 */
package com.wellato.android.yocai.data;

import java.io.Serializable;

public final class MessageData implements Serializable {
	private static final long serialVersionUID = -1617756609959390358L;
	
	public String content;			//播报内容
	public String cdate;			//播报时间
	public String image;			//封面图片
	public String url;				//跳转地址
	public String name;				//股票名称
	public String sname;			//股票代码
	public String code;				//股票编码
	public String msg;
	public int type;				//类型id
}
