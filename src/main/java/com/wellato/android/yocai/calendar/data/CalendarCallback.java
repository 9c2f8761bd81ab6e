/*
 * Receives loaded calendar days as a map from the yyyyMMdd day key to its DayInfo.
 */
package com.wellato.android.yocai.calendar.data;

import com.wellato.android.yocai.calendar.model.DayInfo;

import java.util.HashMap;

/** 日历的日子载入后回调（键为 yyyyMMdd） */
public interface CalendarCallback {

	void calendarCallback(HashMap<String, DayInfo> calendarDays);
}
