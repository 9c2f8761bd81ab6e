/*
 * Plain container filled by CalendarViewFactory.makeView, whose fields stay unset until then.
 */
package com.wellato.android.yocai.calendar.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

/** 一页月历的视图（挂在 CalendarView 的 tag 上） */
final class CalendarViewHolder {
	GridView grid;
	TextView titleView;
	View prevButton;
	View nextButton;
}
