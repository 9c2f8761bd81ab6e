package com.wellato.android.yocai.data2;

import com.wellato.android.yocai.home.model.HomeItem;

/**
 * 自选股的一项：加入首页（2023）时交给本地请求的那一项，多一个显示的名称
 */
public class AttentionItem extends HomeItem {

	/** 显示的名称 */
	public String displayName;
}
