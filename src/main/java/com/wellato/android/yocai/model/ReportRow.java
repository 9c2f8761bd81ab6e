/*
 * Serializable row of the report table, holding the stock, its wave range, its comma-separated
 * industry and concept plates, and one text value for each table column.
 */
package com.wellato.android.yocai.model;

import java.io.Serializable;

/**
 * 智能报表的一行（5206）：股票、波动幅度、所属行业与概念板块（逗号分隔），及表格各栏的值
 */
public class ReportRow implements Serializable {

	private static final long serialVersionUID = 1L;

	public String stockCode;
	public String stockName;
	public String waveRange;
	public String industryPlates;
	public String conceptPlates;
	public String trcodeCcc;
	public String trbodyCcc;
	public String trbodyDdd;
	public String trbodyFff;
	public String trbodyGgg;
	public String trbodyHhh;
	public String trbodyIii;
	public String trbodyJjj;
	public String trbodyKkk;
	public String trbodyLll;
	public String trbodyMmm;
}
