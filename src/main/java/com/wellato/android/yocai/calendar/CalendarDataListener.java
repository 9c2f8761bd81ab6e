/*
 * Bridges CalendarCallback to CalendarHome: days loaded into a map keyed by yyyyMMdd are handed to
 * the static updateCalendarDays together with the home instance.
 */
package com.wellato.android.yocai.calendar;

import com.wellato.android.yocai.calendar.data.CalendarCallback;
import com.wellato.android.yocai.calendar.model.DayInfo;

import java.util.HashMap;

/** 日子载入后放进 CalendarHome 的月历 */
final class CalendarDataListener implements CalendarCallback {

	private final CalendarHome home;

	CalendarDataListener(CalendarHome home) {
		this.home = home;
	}

	public void calendarCallback(HashMap<String, DayInfo> calendarDays) {
		CalendarHome.updateCalendarDays(home, calendarDays);
	}
}
