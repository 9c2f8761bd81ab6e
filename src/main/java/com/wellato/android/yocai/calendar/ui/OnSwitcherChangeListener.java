/*
 * Callback for a calendar page change, receiving three Date values.
 */
package com.wellato.android.yocai.calendar.ui;

import java.util.Date;

/** 月历换了一页：这个月的起止时间与第一天 */
public interface OnSwitcherChangeListener {

	void onMonthChanged(Date monthStart, Date monthEnd, Date firstDay);
}
