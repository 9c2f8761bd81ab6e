/*
 * Picking a user menu entry saves its text as CURRENT_USER_MENU, shows it in the title and hides
 * the drop-down layout.
 */
package com.wellato.android.yocai.calendar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/** 选了一个用户菜单：记为当前菜单，标题换成它，收起下拉菜单 */
final class UserMenuClickListener implements AdapterView.OnItemClickListener {

	private final CalendarHome home;

	UserMenuClickListener(CalendarHome home) {
		this.home = home;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = String.valueOf(parent.getItemAtPosition(position));
		home.prefs.edit().putString("CURRENT_USER_MENU", name).commit();
		((TextView) home.titleName).setText(name);
		home.dropMenuLayout.setVisibility(View.GONE);
	}
}
