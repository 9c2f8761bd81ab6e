package com.wellato.android.yocai.model;

import java.io.Serializable;

/**
 * 一条推送（通知的附加数据 "data"）：type/kind 定下打开哪一页（1/3 妙博士选股、1/4 股票列表、2/1 报告、
 * 2/5 报表、2/6 公告、3/2 策略回复），url 为报告地址，code 为股票列表的各项（以逗号分隔），tip 为标题，
 * id 为策略回复的编号
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer type;
	public Integer kind;
	public String url;
	public String code;
	public String tip;
	public int id;
}
