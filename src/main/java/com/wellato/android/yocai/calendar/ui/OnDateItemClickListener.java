/*
 * Callback that CalendarItemClickListener invokes for a clicked day cell.
 */
package com.wellato.android.yocai.calendar.ui;

import java.util.Date;

/** 点了月历上的一天（monthKey 为所在月的键 yyyyMM+末日） */
public interface OnDateItemClickListener {

	void onDateSelected(Date date, String monthKey);
}
