package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一条资讯（列表的一项）
 */
public class NewsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String urlNumber;
	public String type;
	public String title;
	public String summary;
	public String content;
	public String category;
	public String code;
	public String source;
	public String time;
	public String url;
	public String pictureUrl;
	public String imageUrl;
	public String isOld;
	public boolean collected;
}
