/*
 * Orders comments newest first by comparing their sendTime text in reverse.
 */
package com.wellato.android.yocai.common.sort;

import com.wellato.android.yocai.data2.CommentItem;

import java.util.Comparator;

/** 评论按发出时间（sendTime，同一格式的文字）由新到旧排 */
public final class CommentComparator implements Comparator<CommentItem> {

	public static final CommentComparator INSTANCE = new CommentComparator();

	private CommentComparator() {
	}

	public int compare(CommentItem a, CommentItem b) {
		// A null time counts as empty, so it sorts after every non-empty time.
		String ta = a.sendTime == null ? "" : a.sendTime;
		String tb = b.sendTime == null ? "" : b.sendTime;
		// Plain string order, so "09:00" against "10:00" comes out right only while every time has
		// the same width.
		return tb.compareTo(ta);
	}
}
