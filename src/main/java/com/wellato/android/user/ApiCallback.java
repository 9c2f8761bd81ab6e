/*
 * Shows the outcome of each user request made from the APITest screen as a long toast with the
 * request's name and its return code. Login and logout events are ignored.
 */
package com.wellato.android.user;

import android.widget.Toast;

/** APITest 经 UserManager 发出的请求（检查账户）的结果，以提示显示 */
final class ApiCallback implements UserResultListener {

	private final APITest test;

	ApiCallback(APITest test) {
		this.test = test;
	}

	public void onUserResult(int code, boolean success, Object result) {
		final StringBuilder sb = new StringBuilder();
		// A code missing from ApiNames.names gives null, which format prints as "null".
		sb.append(String.format("api - %s \n", ApiNames.names.get(code)));
		if (success && result instanceof UserInfo) {
			sb.append(String.format("returnCode - %s \n", ((UserInfo) result).returnCode));
		} else {
			sb.append("failed!");
		}
		Toast.makeText(test.getApplicationContext(), sb.toString(), Toast.LENGTH_LONG).show();
	}

	public void onLogin(UserInfo user, boolean changed) {
	}

	public void onLogout(int reason) {
	}
}
