/*
 * Shares the information-table column list among the pages that list caught news.
 */
package com.wellato.android.yocai.catcher;

/** 列出捕到的资讯的页面：查询表 information 所用的列 */
interface NewsPageListener {

	String[] NEWS_PROJECTION = { "_id", "catcherId", "historyId", "urlNumber", "type", "title", "summary", "time", "url", "readed" };
}
