/*
 * Dialog callback for the sub-calendar. It stores the picked account's userId and name in the
 * INIT_DATA preferences, then reloads the calendar data.
 */
package com.wellato.android.yocai.calendar;

import android.content.DialogInterface;

import com.wellato.android.user.UserInfo;

import java.util.ArrayList;

/** 选了一个账号：记下它为日历的当前用户，重新载入这个月 */
final class AccountSelectListener implements DialogInterface.OnClickListener {

	private final SubCalendarHome home;
	private final ArrayList<UserInfo> users;
	private final String[] names;

	AccountSelectListener(SubCalendarHome home, ArrayList<UserInfo> users, String[] names) {
		this.home = home;
		this.users = users;
		this.names = names;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The edit is committed synchronously before loadCalendarData is called. The same index
		// selects from both users and names, so they must line up.
		home.getSharedPreferences("INIT_DATA", 0).edit().putString("CURRENT_USER", users.get(which).userId)
				.putString("CURRENT_USER_NAME", names[which]).commit();
		home.loadCalendarData();
	}
}
