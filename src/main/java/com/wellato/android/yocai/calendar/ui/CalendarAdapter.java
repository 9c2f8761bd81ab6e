/*
 * Computes one Sunday-first month page from a base month plus a page offset, kept in the shown
 * Calendar that update() rebuilds. Positions before the first weekday are blanks and the rest map
 * to day numbers. getView looks each day up in the switcher by a yyyyMMdd key to colour marked
 * days. setPageOffset and setDate recompute and then notify the grid, while the getters only read
 * shown.
 */
package com.wellato.android.yocai.calendar.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.calendar.model.DayInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * 一页月历的格子：先是月初之前的空格，再是这个月的每一天。显示的月份是基准月（setDate，
 * 默认本月）加上页偏移（setPageOffset）。有内容的日子（切换器的 DayInfo）标出颜色。
 */
public class CalendarAdapter extends BaseAdapter {

	private static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] BRANCHES = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	private final Context context;
	private CalendarSwitcher switcher;

	/** 基准年、月（0 起）与选中的日 */
	private int baseYear;
	private int baseMonth;
	private int selectedDay;
	private int pageOffset;

	/**
	 * Always holds day 1 of the displayed month at midnight, because update() is the only place
	 * that sets it.
	 */
	private final Calendar shown = Calendar.getInstance();

	public CalendarAdapter(Context context, CalendarSwitcher switcher, CalendarView view) {
		this.context = context;
		this.switcher = switcher;
		Calendar now = Calendar.getInstance();
		baseYear = now.get(Calendar.YEAR);
		baseMonth = now.get(Calendar.MONTH);
		selectedDay = now.get(Calendar.DATE);
		update();
	}

	private void update() {
		// clear() drops the time fields, and setting day 1 before adding months avoids day
		// clamping. For example, base month 10 (November) of 2012 plus offset 3 gives February
		// 2013.
		shown.clear();
		shown.set(baseYear, baseMonth, 1);
		shown.add(Calendar.MONTH, pageOffset);
	}

	public void setCalendarSwitcher(CalendarSwitcher switcher) {
		this.switcher = switcher;
	}

	public void setPageOffset(int offset) {
		pageOffset = offset;
		update();
		notifyDataSetChanged();
	}

	public void setDate(int year, int month, int selected) {
		baseYear = year;
		baseMonth = month;
		selectedDay = selected;
		update();
		notifyDataSetChanged();
	}

	public String getYear() {
		return String.valueOf(shown.get(Calendar.YEAR));
	}

	/** 月份，1 起 */
	public String getMonth() {
		return String.valueOf(shown.get(Calendar.MONTH) + 1);
	}

	public String getMonthPadded() {
		int month = shown.get(Calendar.MONTH) + 1;
		return month > 9 ? String.valueOf(month) : "0" + month;
	}

	public int getLastDay() {
		return shown.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 农历闰月（不算农历时为空） */
	public String getLeapMonth() {
		return "";
	}

	/** 干支纪年，如 2012 年为“壬辰” */
	public String getLunarYearName() {
		int year = shown.get(Calendar.YEAR) - 4;
		// Year minus 4 is taken modulo 10 and 12, and the extra +n then %n keeps the indices
		// non-negative for years below 4. For 2024, 2020 gives 0 and 4, so the result is 甲辰.
		return STEMS[((year % 10) + 10) % 10] + BRANCHES[((year % 12) + 12) % 12];
	}

	public String getLunarYear() {
		return getYear();
	}

	public int getFirstPosition() {
		// DAY_OF_WEEK is 1 for Sunday, so a month that starts on Wednesday (4) gets 3 leading
		// blanks.
		return shown.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public int getLastPosition() {
		// Example: 3 blanks and 30 days give 32, so getCount returns 33 cells.
		return getFirstPosition() + getLastDay() - 1;
	}

	public String getDayLabel(int position) {
		return String.valueOf(position - getFirstPosition() + 1);
	}

	/** 显示的月份中选中的那一天（超出这个月时为末日） */
	public Date getDisplayDate() {
		Calendar c = (Calendar) shown.clone();
		// The clone leaves shown untouched, and a selected 31 shown in February 2013 becomes the
		// 28th.
		c.set(Calendar.DATE, Math.min(selectedDay, getLastDay()));
		return c.getTime();
	}

	public int getCount() {
		return getLastPosition() + 1;
	}

	public Object getItem(int position) {
		return position < getFirstPosition() ? null : getDayLabel(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 16, 0, 16);
		view.setTextColor(0xff222222);
		// Colour and background are reset because a recycled cell may still carry a previous day's
		// mark.
		view.setBackgroundColor(0);
		if (position < getFirstPosition()) {
			view.setText("");
			return view;
		}
		String label = getDayLabel(position);
		view.setText(label);
		// Day labels are zero-padded, so 5 February 2013 is looked up as "20130205". With no
		// switcher, nothing is marked.
		String key = getYear() + getMonthPadded() + (label.length() > 1 ? label : "0" + label);
		DayInfo day = switcher == null ? null : switcher.getCalendarDay(key);
		if (day != null && day.marked) {
			view.setBackgroundColor(day.hasEvent ? 0xfff5c26b : 0xff9fc5f0);
		}
		return view;
	}
}
