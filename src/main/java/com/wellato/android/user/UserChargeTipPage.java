/*
 * Shows a charge prompt whose two buttons share one click listener. openCharge starts the charge
 * page from the application context. The static instance, set in onCreate and cleared in
 * onDestroy, lets other code check whether a prompt is alive.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View.OnClickListener;

import com.wellato.android.yocai.R;

public final class UserChargeTipPage extends Activity {
	private static UserChargeTipPage instance = null;

	public static final UserChargeTipPage getInstance() {
		return instance;
	}

	/**
	 * Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, since that context has
	 * no task; the prompt itself stays open.
	 */
	public final void openCharge() {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, UserChargePage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		synchronized (UserChargeTipPage.class) {
			instance = this;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_charge_tip);
		
		OnClickListener clickListener = new ChargeTipClickListener(this);

		findViewById(R.id.user_charge_tip_button1).setOnClickListener(
			clickListener);
		findViewById(R.id.user_charge_tip_button2).setOnClickListener(
			clickListener);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		synchronized (UserChargeTipPage.class) {
			instance = null;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				handled = false;
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}

}
