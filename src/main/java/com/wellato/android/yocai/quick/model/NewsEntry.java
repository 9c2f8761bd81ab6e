package com.wellato.android.yocai.quick.model;

/**
 * 快报栏目里的一行：一条资讯（data2.NewsItem）或一个小标题（NewsHeader）
 */
public interface NewsEntry {
}
