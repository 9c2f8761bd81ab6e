/*
 * The renew button opens UserRegistPage with trial_user true but, unlike the trial-expired tip,
 * with no trial_expired extra. Every click then finishes the tip.
 */
package com.wellato.android.user;

import android.content.Intent;
import android.view.View;

import com.wellato.android.yocai.R;

/** 升级为正式用户的提示：去注册（试用账户转正），或关闭 */
final class UpgradeClickListener implements View.OnClickListener {

	private final UserUpgradeOfficialTip page;

	UpgradeClickListener(UserUpgradeOfficialTip page) {
		this.page = page;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_renew) {
			final Intent intent = new Intent();
			intent.setClassName(page, "com.wellato.android.user.UserRegistPage");
			intent.putExtra("trial_user", true);
			page.startActivity(intent);
		}
		page.finish();
	}
}
