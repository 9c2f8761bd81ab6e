/*
 * Keeps the set of followed strategy accounts under the key "accounts" in the private preferences
 * file strategy_follow. Add and remove both copy the set, change the copy and write it back.
 */
package com.wellato.android.yocai.ui.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** 本机记下的已关注的策略达人（账号） */
public class FollowManager {

	private SharedPreferences prefs;

	public FollowManager(Context context) {
		prefs = context.getSharedPreferences("strategy_follow", Context.MODE_PRIVATE);
	}

	public void addFollow(String account) {
		// The set from getStringSet must not be modified in place, so a fresh HashSet copy is
		// edited and stored.
		Set<String> follows = new HashSet<String>(prefs.getStringSet("accounts", new HashSet<String>()));
		follows.add(account);
		// commit writes synchronously on the calling thread. Adding an account that is already
		// there still rewrites the same set.
		prefs.edit().putStringSet("accounts", follows).commit();
	}

	public void removeFollow(String account) {
		Set<String> follows = new HashSet<String>(prefs.getStringSet("accounts", new HashSet<String>()));
		follows.remove(account);
		prefs.edit().putStringSet("accounts", follows).commit();
	}

	public void close() {
		prefs = null;
	}
}
