/*
 * Constant names are persisted as preference keys and column text, so renaming a constant breaks
 * saved data.
 */
package com.wellato.android.yocai.weibo;

/**
 * 微博平台：新浪微博、腾讯微博
 */
public enum WeiboPlatform {
	sina, tencent
}
