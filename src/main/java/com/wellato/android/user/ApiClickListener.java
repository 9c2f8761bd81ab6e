/*
 * Forwards each button click on the APITest screen to APITest.handleClick, passing the clicked
 * view's id as the request to make.
 */
package com.wellato.android.user;

import android.view.View;

/** APITest 的按钮：按钮 id 即要发的请求 */
final class ApiClickListener implements View.OnClickListener {

	private final APITest test;

	ApiClickListener(APITest test) {
		this.test = test;
	}

	public void onClick(View v) {
		APITest.handleClick(test, v.getId());
	}
}
