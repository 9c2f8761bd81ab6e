/*
 * On click, starts the home page with the version info and closes the introduction pages.
 */
package com.wellato.android.yocai.home2.ui;

import android.content.Intent;
import android.view.View;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.data2.VersionInfo;

/**
 * 点击最后一张引导图：打开主页并关闭引导页
 */
class StartClickListener implements View.OnClickListener {

	private final IntroductotyPageAct act;
	private final VersionInfo versionInfo;

	StartClickListener(IntroductotyPageAct act, VersionInfo versionInfo) {
		this.act = act;
		this.versionInfo = versionInfo;
	}

	@Override
	public void onClick(View v) {
		final Intent i = IntentFactory.create(act, "com.wellato.android.yocai.home_page");
		// is_home 1 and version_info travel as intent extras to the started page.
		i.putExtra("is_home", 1);
		i.putExtra("version_info", versionInfo);
		act.startActivity(i);
		// Finishing after starting keeps the introduction pages off the back stack.
		act.finish();
	}
}
