/*
 * Holds only a shared column list, so every catcher list page queries table catcher with the same
 * columns in the same order.
 */
package com.wellato.android.yocai.catcher;

/** 列出捕手的页面：查询表 catcher 所用的列 */
interface CatcherNavigationListener {

	String[] CATCHER_PROJECTION = { "_id", "id", "name", "type", "categoryCodes", "keywords", "city", "ord", "updateInterval",
			"sound", "vibrate", "light", "enabled", "createTime", "modified" };
}
