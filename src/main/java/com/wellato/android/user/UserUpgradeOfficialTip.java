/*
 * Notice asking the user to upgrade to an official account, with cancel and renew buttons sharing
 * one click listener. getInstance exposes the live page, and key presses cannot dismiss it.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.wellato.android.yocai.R;

public final class UserUpgradeOfficialTip extends Activity {

	/**
	 * Set in onCreate before super.onCreate and cleared in onDestroy.
	 */
	private static UserUpgradeOfficialTip instance = null;

	public static final UserUpgradeOfficialTip getInstance() {
		return instance;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		synchronized (UserUpgradeOfficialTip.class) {
			instance = this;
		}
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.user_upgrade_official_tip);

		UpgradeClickListener listener = new UpgradeClickListener(this);
		this.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		this.findViewById(R.id.btn_renew).setOnClickListener(listener);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		synchronized (UserUpgradeOfficialTip.class) {
			instance = null;
		}
	}

	/**
	 * Every key-down event is consumed, whatever its key code.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁止按后退键取消
		return true;
	}
}
