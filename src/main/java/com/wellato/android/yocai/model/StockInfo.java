package com.wellato.android.yocai.model;

import java.io.Serializable;

/**
 * 一条策略（或其回复、评价）：策略列表、策略详情和回复、评价对话框共用；个股评估列表里只用 name、code
 */
public class StockInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String code;
	public String name;
	public String account;
	public String nickname;
	public String photoUrl;
	public String content;
	/** 逗号分隔的标签 */
	public String tags;
	/** 逗号分隔的修改记录 */
	public String editHistory;
	public String category;
	public String time;
	/** 好评、中评、差评数 */
	public String goodCount;
	public String pertinentCount;
	public String badCount;
	public int readCount;
	public int replyCount;
	/** 发自 0 android 端，1 IOS 端，2 Web 端 */
	public int source;
	/** 1 仅 VIP 可看 */
	public int vipOnly;
	/** 1 打开前先要登录 */
	public int accessType;
	/** 1 当前用户已评价 */
	public int assessed;
	/** 10 回复 */
	public int itemType;
}
