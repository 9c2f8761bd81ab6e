package com.wellato.android.yocai.pushmsg.model;

import java.io.Serializable;

/**
 * 推送设置（请求 5305 的应答 data）与股价提醒（请求 5307 的应答 data）。
 * 开关为 int，1 为开，其余为关；两种写法的开关都有：smartReport/quickReport/announcement|notice/trade，
 * 以及 smartReportOn/reportOn/noticeOn/tradeOn。价格提醒为 float，0 为未设。
 */
public class PushSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 身边事（智能简报） */
	public int smartReport;
	/** 简报 */
	public int quickReport;
	/** 公告 */
	public int announcement;
	public int notice;
	/** 交易 */
	public int trade;

	public int smartReportOn;
	public int reportOn;
	public int noticeOn;
	public int tradeOn;

	/** 股价高于此值时提醒 */
	public float priceHigh;
	/** 股价低于此值时提醒 */
	public float priceLow;
	/** 涨幅超过此值时提醒 */
	public float riseRange;
	/** 跌幅超过此值时提醒 */
	public float fallRange;
}
