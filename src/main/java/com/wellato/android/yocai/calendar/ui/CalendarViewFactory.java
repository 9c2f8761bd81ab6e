/*
 * Builds each page of the calendar ViewSwitcher as a CalendarView wired to the same switcher. Its
 * grid, title and previous and next views are looked up once and stored as the view's tag, so
 * later code reads them from the holder instead of searching the view tree.
 */
package com.wellato.android.yocai.calendar.ui;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.wellato.android.yocai.R;

/** 给月历切换器做两页 CalendarView，各挂上它的视图 holder */
final class CalendarViewFactory implements ViewSwitcher.ViewFactory {

	private final Context context;
	private final CalendarSwitcher switcher;

	CalendarViewFactory(Context context, CalendarSwitcher switcher) {
		this.context = context;
		this.switcher = switcher;
	}

	public View makeView() {
		CalendarView view = new CalendarView(context, switcher);
		CalendarViewHolder holder = new CalendarViewHolder();
		holder.grid = (GridView) view.findViewById(R.id.calendar_grid);
		holder.titleView = (TextView) view.findViewById(R.id.calendar_view_title);
		holder.prevButton = view.findViewById(R.id.calendar_view_prev);
		holder.nextButton = view.findViewById(R.id.calendar_view_next);
		view.setTag(holder);
		return view;
	}
}
