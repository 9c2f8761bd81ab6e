/*
 * A serializable info package entry; a new entry starts as a draggable package, with nextPage
 * false and page 0.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一个资讯包（包列表的一项）
 */
public class HomeItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String code;
	public String name;
	public String title;
	public String category;
	public int page;
	public boolean isPackage = true;
	public boolean draggable = true;
	public boolean nextPage;
}
