/*
 * A serializable announcement that either points to a web page or carries a list of info packages.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条公告；type 1 为网页链接（url），3 为一组资讯包（packages）
 */
public class AnnounceItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String type;
	public String url;
	public boolean isHome = true;
	public ArrayList<HomeItemInfo> packages;
}
