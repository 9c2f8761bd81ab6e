/*
 * Constant names are stored in the database and read back with valueOf, and ordinals match list
 * positions in CatcherAddGuide. Renaming or reordering the constants therefore changes both stored
 * and displayed data.
 */
package com.wellato.android.yocai.catcher;

/**
 * 捕手的类型（CatcherEntry.type 存它的名字）；FIRST…FOURTH 是管理页四个标签的次序，
 * CATEGORY_CODES/CATEGORY_NAMES 是分类捕手可选的类别
 */
public enum CatcherKind {
	CATEGORIZED, TUANGOU, YOUHUIQUAN, DAZHE;

	static final CatcherKind FIRST = CATEGORIZED;
	static final CatcherKind SECOND = TUANGOU;
	static final CatcherKind THIRD = YOUHUIQUAN;
	static final CatcherKind FOURTH = DAZHE;

	static final String[] CATEGORY_CODES = { "gs", "hg", "hy", "gp", "jj", "zq", "qh", "wh", "hj" };
	static final String[] CATEGORY_NAMES = { "公司", "宏观", "行业", "股票", "基金", "债券", "期货", "外汇", "黄金" };
}
