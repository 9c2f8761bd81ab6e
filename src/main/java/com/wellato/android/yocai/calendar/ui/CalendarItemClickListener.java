/*
 * Forwards a grid click to the switcher's date listener with the current page's date and month
 * key, but only when a listener is set and the position yields a date.
 */
package com.wellato.android.yocai.calendar.ui;

import android.view.View;
import android.widget.AdapterView;

/** 点了月历格子：是这个月的一天时交给日子监听 */
final class CalendarItemClickListener implements AdapterView.OnItemClickListener {

	private final CalendarSwitcher switcher;

	CalendarItemClickListener(CalendarSwitcher switcher) {
		this.switcher = switcher;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CalendarView current = (CalendarView) switcher.getCurrentView();
		if (switcher.dateClickListener != null && current.getDateOfDay(position) != null) {
			switcher.dateClickListener.onDateSelected(current.getDateOfDay(position), current.getMonthKey());
		}
	}
}
