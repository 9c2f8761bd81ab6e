/*
 * Dialog callback that saves the chosen account's userId and display name into the CalendarHome
 * preferences as the current calendar user.
 */
package com.wellato.android.yocai.calendar;

import android.content.DialogInterface;

import com.wellato.android.user.UserInfo;

import java.util.ArrayList;

/** 选了一个账号：记为日历的当前用户 */
final class AccountChoiceListener implements DialogInterface.OnClickListener {

	private final CalendarHome home;
	private final ArrayList users;
	private final String[] names;

	AccountChoiceListener(CalendarHome home, ArrayList users, String[] names) {
		this.home = home;
		this.users = users;
		this.names = names;
	}

	/**
	 * The same which indexes both users and names, so the two lists must share order and length.
	 */
	public void onClick(DialogInterface dialog, int which) {
		home.prefs.edit().putString("CURRENT_USER", ((UserInfo) users.get(which)).userId)
				.putString("CURRENT_USER_NAME", names[which]).commit();
	}
}
