/*
 * Serializable holder for one article's text and metadata; every field is a public string, and
 * there is no logic.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一条资讯的正文
 */
public class StockDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String urlNumber;
	public String type;
	public String category;
	public String title;
	public String summary;
	public String content;
	public String time;
	public String url;
	public String similarFlag;
}
