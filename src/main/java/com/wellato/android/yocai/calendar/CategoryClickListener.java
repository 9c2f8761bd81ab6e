/*
 * Grid click handler that fetches the clicked CategoryItem through the adapter and asks
 * CalendarCategoryPage to open the calendar for that item's code.
 */
package com.wellato.android.yocai.calendar;

import android.view.View;
import android.widget.AdapterView;

/** 点了一个类别：打开这个类别的日历 */
final class CategoryClickListener implements AdapterView.OnItemClickListener {

	private final CalendarCategoryPage page;
	private final CategoryAdapter adapter;

	CategoryClickListener(CalendarCategoryPage page, CategoryAdapter adapter) {
		this.page = page;
		this.adapter = adapter;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CalendarCategoryPage.openCalendar(page, ((CategoryItem) adapter.getItem(position)).code);
	}
}
