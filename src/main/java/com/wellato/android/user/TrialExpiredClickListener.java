/*
 * The register button opens UserRegistPage by class name with both trial flags set to true. Every
 * click then finishes the tip page.
 */
package com.wellato.android.user;

import android.content.Intent;
import android.view.View;

import com.wellato.android.yocai.R;

/** 试用期满的提示：注册为正式用户（注册页带上试用的标志），或关闭 */
final class TrialExpiredClickListener implements View.OnClickListener {

	private final UserTrialExpiredTipPage page;

	TrialExpiredClickListener(UserTrialExpiredTipPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_regist) {
			final Intent intent = new Intent();
			// The class is named by a string, so renaming UserRegistPage means changing this
			// literal too.
			intent.setClassName(page, "com.wellato.android.user.UserRegistPage");
			intent.putExtra("trial_user", true);
			intent.putExtra("trial_expired", true);
			page.startActivity(intent);
		}
		page.finish();
	}
}
