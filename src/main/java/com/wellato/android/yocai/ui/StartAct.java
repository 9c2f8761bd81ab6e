/*
 * Shows the splash layout and, after 1.5 seconds, chooses the next screen. On the first run,
 * detected by a shared-preferences boolean that defaults to true, it clears the flag and opens the
 * introduction pages. Later runs open the home page intent. The splash finishes itself after
 * starting the next screen, and onDestroy removes the pending task so a splash closed early starts
 * nothing.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.wellato.android.yocai.ConstantsData;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home2.ui.IntroductotyPageAct;

/**
 * name:StartAct
 * describe:启动页，第一次安装时打开引导页，否则打开主页
 */
public class StartAct extends Activity {

	private static final long SPLASH_TIME = 1500L;

	private final Handler handler = new Handler();

	private final Runnable startTask = new Runnable() {
		public void run() {
			openNext();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_start);
		handler.postDelayed(startTask, SPLASH_TIME);
	}

	private void openNext() {
		final SharedPreferences sp = getSharedPreferences(ConstantsData.KEY_FRIST_INSTALL, MODE_PRIVATE);
		final Intent intent;
		if (sp.getBoolean(ConstantsData.KEY_FRIST_INSTALL, true)) {
			// commit writes synchronously before the intro starts, so the intro is not shown again
			// on later launches.
			sp.edit().putBoolean(ConstantsData.KEY_FRIST_INSTALL, false).commit();
			intent = new Intent(this, IntroductotyPageAct.class);
		} else {
			intent = IntentFactory.create(this, "com.wellato.android.yocai.home_page");
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(startTask);
		super.onDestroy();
	}
}
