package com.wellato.android.yocai.home;

/**
 * 首页的主题：ALPHA 为墙纸上的透明风格，LIGHT 浅色，DARK 深色（MarketStatusProvider 存取当前主题）
 */
public enum Theme {
	ALPHA, LIGHT, DARK
}
