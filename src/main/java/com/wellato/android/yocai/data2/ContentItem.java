/*
 * A serializable content record; because date is kept as yyyyMMdd text, it sorts correctly as a
 * string.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一条内容：报告、系统消息或公告（标题、正文与网页地址）
 */
public class ContentItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String content;
	public String url;
	/** 报告的类型：0 智能报告，1 快报 */
	public int type;
	/** 日期，yyyyMMdd */
	public String date;
	/** 时间 */
	public String time;
}
