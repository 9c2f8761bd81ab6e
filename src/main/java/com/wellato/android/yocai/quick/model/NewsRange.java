/*
 * Plain holder for one quick-news time window and its notification state; createRanges builds the
 * fixed list of four contiguous windows, each end equal to the next start.
 */
package com.wellato.android.yocai.quick.model;

import java.util.ArrayList;

/**
 * 快报的一个时段：start..end（NewsService 用当前时间的秒数比较），code 为这个时段快报的栏目码
 * （5113 的 fcode）。最后一个时段跨过零点：大于它的 start 或小于它的 end 都落在它里面。
 */
public class NewsRange {

	public String name;
	public String code;
	public int start;
	public int end;
	/** 这个时段是否已经通知过，lastNotified 为上次通知的时间 */
	public boolean notified;
	/**
	 * Starts as an empty string rather than null, so NewsNotifier.update can store it before the
	 * first notification.
	 */
	public String lastNotified = "";

	public NewsRange(String name, String code, int start, int end) {
		this.name = name;
		this.code = code;
		this.start = start;
		this.end = end;
	}

	public static ArrayList createRanges() {
		ArrayList ranges = new ArrayList();
		ranges.add(new NewsRange("早盘快报", "kb_morning", 0, 15));
		ranges.add(new NewsRange("午间快报", "kb_noon", 15, 30));
		ranges.add(new NewsRange("收盘快报", "kb_close", 30, 45));
		// This window has end 0, below its start of 45, so callers must treat it as wrapping, e.g.
		// 50 is greater than 45 and falls in it.
		ranges.add(new NewsRange("夜间快报", "kb_night", 45, 0));
		return ranges;
	}
}
