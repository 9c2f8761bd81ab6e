/*
 * Shows one month page: a vertical layout inflated from a resource, whose grid is backed by a
 * CalendarAdapter that holds year, month, lunar and day data as values. The date and key methods
 * turn the adapter's values into Date objects or strings, subtracting 1 from the adapter's month
 * for Calendar. Buttons, grid and title view are reached through a holder stored as the view tag,
 * so the methods that use it need that tag set. The title is rebuilt on every layout pass.
 */
package com.wellato.android.yocai.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.wellato.android.yocai.R;

import java.util.Calendar;
import java.util.Date;

public final class CalendarView extends LinearLayout {

	private CalendarAdapter adapter = null;
	private GridView grid = null;

	/**
	 * Both default to true, which leaves the leap-month part and the bracketed lunar year out of
	 * getTitle.
	 */
	private boolean leapMonthHidden = true;
	private boolean yearSuffixHidden = true;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The XML constructor gives the adapter a null switcher.
		initView(context, null);
	}

	public CalendarView(Context context, CalendarSwitcher parent) {
		super(context);
		initView(context, parent);
	}

	private void initView(Context context, CalendarSwitcher parent) {
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.item_calendar_view, this, true);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		adapter = new CalendarAdapter(context, parent, this);
		grid = (GridView) findViewById(R.id.calendar_grid);
		// Each column is a seventh of the screen width, rounded; for example, 1080 px gives
		// 154.29, rounded to 154.
		grid.setColumnWidth(Math.round(metrics.widthPixels / 7f));
		grid.setAdapter(adapter);
	}

	public final String getTitle() {

		CalendarAdapter adapter = this.adapter;
		StringBuffer title = new StringBuffer();
		// The title has the form year年month月, a tab, an optional leap-month part, the lunar year
		// name with 年, and an optional (lunar year年).
		title.append(adapter.getYear()).append("年")
				.append(adapter.getMonth()).append("月\t");

		if (!leapMonthHidden && !adapter.getLeapMonth().equals("")
				&& adapter.getLeapMonth() != null) {
			title.append("闰").append(adapter.getLeapMonth()).append("月\t");
		}

		title.append(adapter.getLunarYearName()).append("年");

		if (!yearSuffixHidden) {
			title.append("(").append(adapter.getLunarYear()).append("年)");
		}

		return title.toString();
	}

	public final void setPageOffset(int offset) {
		adapter.setPageOffset(offset);
	}

	public final void setDate(int pageOffset, int year, int month, int selected,
			boolean resetPage) {
		CalendarAdapter adapter = this.adapter;
		// The adapter always loads the new month; the page offset changes only when resetPage is
		// true.
		adapter.setDate(year, month, selected);
		if (resetPage) {
			adapter.setPageOffset(pageOffset);
		}
	}

	public final String getFirstDayKey() {
		CalendarAdapter adapter = this.adapter;
		StringBuffer key = new StringBuffer();
		// The key is the year, then getMonthPadded()'s value, then "01".
		key.append(adapter.getYear()).append(adapter.getMonthPadded())
				.append("01");
		return key.toString();
	}

	public final Date getDateOfDay(int dayPosition) {
		int firstPosition = adapter.getFirstPosition();
		int lastPosition = adapter.getLastPosition();
		// Positions outside the month's first-to-last range give null. The day number is the label
		// text before the first dot, so a label "12.x" gives 12.
		if (firstPosition <= dayPosition && dayPosition <= lastPosition) {
			String year = adapter.getYear();
			String month = adapter.getMonth();
			String day = adapter.getDayLabel(dayPosition).split("\\.")[0];

			// The three-argument set keeps the current time of day.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1,
					Integer.valueOf(day));

			return calendar.getTime();
		}

		return null;
	}

	public final String getMonthKey() {
		CalendarAdapter adapter = this.adapter;
		StringBuffer key = new StringBuffer();
		// Ends with the last day number instead of "01".
		key.append(adapter.getYear()).append(adapter.getMonthPadded())
				.append(adapter.getLastDay());
		return key.toString();
	}

	public final Date getMonthStartTime() {
		CalendarAdapter adapter = this.adapter;
		Calendar calendar = Calendar.getInstance();
		// The milliseconds are kept from the current time, because set does not touch them.
		calendar.set(Integer.valueOf(adapter.getYear()),
				Integer.valueOf(adapter.getMonth()) - 1, 1, 0, 0, 0);
		return calendar.getTime();
	}

	public final Date getMonthEndTime() {
		CalendarAdapter adapter = this.adapter;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.valueOf(adapter.getYear()),
				Integer.valueOf(adapter.getMonth()) - 1, adapter.getLastDay(),
				23, 59, 59);
		return calendar.getTime();
	}

	public final Date getFirstDayOfMonth() {
		CalendarAdapter adapter = this.adapter;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.valueOf(adapter.getYear()),
				Integer.valueOf(adapter.getMonth()) - 1, 1);
		return calendar.getTime();
	}

	public final Date getDate() {
		return adapter.getDisplayDate();
	}

	protected final int getGridHeight() {
		// Needs the holder tag to be set; returns 0 when it has no grid.
		CalendarViewHolder holder = (CalendarViewHolder) getTag();
		return null == holder.grid ? 0 : holder.grid.getHeight();
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The title is written only when a holder with a title view is present.
		CalendarViewHolder holder = (CalendarViewHolder) getTag();
		if (null != holder && null != holder.titleView) {
			holder.titleView.setText(getTitle());
		}
	}

	public final void setCalendarClickListener(View.OnClickListener clickListener) {
		CalendarViewHolder holder = (CalendarViewHolder) getTag();
		// The same listener goes to both buttons; passing null clears them.
		holder.prevButton.setOnClickListener(clickListener);
		holder.nextButton.setOnClickListener(clickListener);
	}

	public final void setCalendarSwitcher(CalendarSwitcher switcher) {
		adapter.setCalendarSwitcher(switcher);
	}

	public final void setDayItemClickListener(
			AdapterView.OnItemClickListener clickListener) {
		CalendarViewHolder holder = (CalendarViewHolder) getTag();
		holder.grid.setOnItemClickListener(clickListener);
	}
}
