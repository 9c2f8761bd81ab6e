/*
 * Dialog callback that appends the chosen entry of the static menuItems to the static
 * dropMenuItems, creating that list on first use and skipping duplicates. It then clears
 * menuRequested and closes the dialog.
 */
package com.wellato.android.yocai.calendar;

import android.content.DialogInterface;

/** 在“添加菜单”里选了一个：加进用户菜单（已有的不再加） */
final class AddMenuClickListener implements DialogInterface.OnClickListener {

	private final CalendarHome home;

	AddMenuClickListener(CalendarHome home) {
		this.home = home;
	}

	public void onClick(DialogInterface dialog, int which) {
		Object item = CalendarHome.menuItems.get(which);
		if (CalendarHome.dropMenuItems == null) {
			CalendarHome.dropMenuItems = new java.util.ArrayList();
		}
		if (!CalendarHome.dropMenuItems.contains(item)) {
			CalendarHome.dropMenuItems.add(item);
		}
		home.menuRequested = false;
		dialog.dismiss();
	}
}
