/*
 * Serializable flags for one calendar day. CalendarRepository's query sets marked, selectable and
 * available to the same value.
 */
package com.wellato.android.yocai.calendar.model;

import java.io.Serializable;

/**
 * 日历上一天的标记：有数据、有资讯、有事件；marked 为有内容的历史日，selectable / available 为将来可点的日
 */
public class DayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String day;
	public boolean hasData;
	public boolean hasNews;
	public boolean hasEvent;
	public boolean marked;
	public boolean selectable;
	public boolean available;
}
