/*
 * Serializable paging state handed to InformationListPage. CatcherManager fills it from a history
 * row or builds an empty all-history one.
 */
package com.wellato.android.yocai.catcher;

import java.io.Serializable;

/**
 * 一个捕手的一次捕获（history 的一行）与它的资讯分页：allHistory 为 true 时列这个捕手的全部资讯、不分页；
 * nextPageKey（refreshMark）是已存的最旧一条的 urlNumber，下一页从它之后取
 */
public class CatcherInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int catcherId;
	public String catcherName;
	public String type;
	public int historyId;
	public boolean allHistory;
	public int count;
	public int currentPage;
	public int nextPage;
	public boolean lastPage;
	public String nextPageKey;
	public String refreshMark;
	public int prevPageSize;
	public int curPageSize;

	/** 这次捕获所属的捕手（id、名称、类型） */
	public CatcherEntry toCatcher() {
		// Only id, name and type are set, and every other field keeps its default, so enabled is
		// true.
		CatcherEntry entry = new CatcherEntry();
		entry.id = catcherId;
		entry.name = catcherName;
		entry.type = type;
		return entry;
	}
}
