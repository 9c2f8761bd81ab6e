/*
 * Serializable news list entry that implements NewsEntry. Its only logic is the static formatTime,
 * which shortens the stored timestamp for display in the list.
 */
package com.wellato.android.yocai.data2;

import android.content.Context;

import com.wellato.android.yocai.quick.model.NewsEntry;

import java.io.Serializable;

/**
 * 一条资讯（列表的一项）
 */
public class NewsItem implements Serializable, NewsEntry {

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
	/** 类别码（打开详情时作 category_data 带上） */
	public String categoryData;
	public String pictureUrl;
	public String imageUrl;
	public String isOld;
	public boolean collected;

	/** 列表里显示的时间：time（yyyy-MM-dd HH:mm:ss）的“MM-dd HH:mm”，没有时间为空 */
	public static String formatTime(Context context, NewsItem item) {
		if (item.time == null) {
			return "";
		}
		// For a 19-character yyyy-MM-dd HH:mm:ss value, indices 5 to 15 hold MM-dd HH:mm; a string
		// shorter than 16 characters is returned unchanged.
		return item.time.length() >= 16 ? item.time.substring(5, 16) : item.time;
	}
}
