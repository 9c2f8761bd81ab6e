/*
 * Maps the shared menu's setting and feedback items to intent actions, and starts the matching
 * activity through IntentFactory.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.MenuItem;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;

/**
 * 共用菜单（R.menu.menu）的菜单项：设置、意见反馈
 */
public final class MenuHandler {

	static final String ACTION_SETTING = "com.wellato.android.yocai.setting";
	static final String ACTION_FEEDBACK = "com.wellato.android.yocai.feedback";

	private MenuHandler() {
	}

	/** 处理了这一项时返回 true */
	public static boolean handle(Activity activity, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_setting:
				return open(activity, ACTION_SETTING);
			case R.id.menu_feedback:
				return open(activity, ACTION_FEEDBACK);
			default:
				// Other items return false, so the caller can handle them itself.
				return false;
		}
	}

	static boolean open(Activity activity, String action) {
		try {
			activity.startActivity(IntentFactory.create(activity, action));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
