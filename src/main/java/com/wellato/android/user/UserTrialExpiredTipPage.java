/*
 * Blocking notice shown when a trial has expired, with cancel and register buttons handled by one
 * click listener. The from_app extra picks which of two tip views is visible, and getInstance
 * exposes the live page while it exists.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.wellato.android.yocai.R;

public final class UserTrialExpiredTipPage extends Activity {
	
	/**
	 * Non-null only between onCreate and onDestroy of a page.
	 */
	private static UserTrialExpiredTipPage instance = null;
	
	public static final UserTrialExpiredTipPage getInstance() {
		return instance;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		synchronized (UserTrialExpiredTipPage.class) {
			instance = this;
		}
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.user_trial_expired_tip);
		
		Intent intent = this.getIntent();
		// Exactly one tip is visible: from_app true shows the second, while false or missing shows
		// the first.
		boolean fromApp = intent.getBooleanExtra("from_app", false);
		this.findViewById(R.id.user_trial_expired_tip1).setVisibility(
				fromApp ? View.GONE : View.VISIBLE);
		this.findViewById(R.id.user_trial_expired_tip2).setVisibility(
				fromApp ? View.VISIBLE : View.GONE);
		
		TrialExpiredClickListener listener = 
				new TrialExpiredClickListener(this);
		this.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		this.findViewById(R.id.btn_regist).setOnClickListener(listener);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		synchronized (UserTrialExpiredTipPage.class) {
			instance = null;
		}
	}

	/**
	 * Returning true for every key code consumes all key-down events, not just back.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁止按后退键取消
		return true;
	}
}
