/*
 * Moves the calendar switcher to the picked date. It adds 1 to the picker's zero-based month, so 0
 * for January becomes 1.
 */
package com.wellato.android.yocai.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** “跳转”选了日期：月历跳到那一天（月份由 0 起换成 1 起） */
final class DatePickListener implements DatePickerDialog.OnDateSetListener {

	private final CalendarHome home;

	DatePickListener(CalendarHome home) {
		this.home = home;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		home.switcher.snapToDate(year, monthOfYear + 1, dayOfMonth);
	}
}
