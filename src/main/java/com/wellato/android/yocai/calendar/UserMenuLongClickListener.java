/*
 * A long press removes the entry at that position from the static dropMenuItems and refreshes the
 * menu adapter. Returning true consumes the event, so no item click follows.
 */
package com.wellato.android.yocai.calendar;

import android.view.View;
import android.widget.AdapterView;

/** 长按一个用户菜单：把它从下拉菜单里去掉 */
final class UserMenuLongClickListener implements AdapterView.OnItemLongClickListener {

	private final CalendarHome home;

	UserMenuLongClickListener(CalendarHome home) {
		this.home = home;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		CalendarHome.dropMenuItems.remove(position);
		home.menuAdapter.notifyDataSetChanged();
		return true;
	}
}
