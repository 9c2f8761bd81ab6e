/*
 * Immutable pair of a category code and its display name, used by the category grid.
 */
package com.wellato.android.yocai.calendar;

/** 一个日历类别：代码（cjcal 等）与显示的名称 */
final class CategoryItem {

	final String code;
	final String name;

	CategoryItem(CalendarCategoryPage page, String code, String name) {
		this.code = code;
		this.name = name;
	}
}
