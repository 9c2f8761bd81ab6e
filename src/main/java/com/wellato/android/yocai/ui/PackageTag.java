/*
 * Holder that a shelf pack view keeps as its tag, so a click handler can get from the view back to
 * its pack, checkbox and shelf adapter.
 */
package com.wellato.android.yocai.ui;

import android.widget.CheckBox;

import com.wellato.android.yocai.data2.HomeItemInfo;

/**
 * 书架上一个资讯包视图（PackageView）的 tag：它的资讯包、"已加到首页"的勾选框和所属的书架
 */
public final class PackageTag {

	public HomeItemInfo info;
	public CheckBox checkBox;
	public ShelfAdapter adapter;
}
