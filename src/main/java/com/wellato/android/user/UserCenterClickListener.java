/*
 * Routes the user-center buttons to the page's actions. Two ids lead to charging and two lead to
 * logout followed by closing the page. Registration passes the page's current trial flags to
 * UserRegistPage, and replacing a trial account opens the upgrade tip for a result.
 */
package com.wellato.android.user;

import android.content.Intent;
import android.view.View;

import com.wellato.android.yocai.R;

/**
 * 用户中心各按钮：充值、改密码、积分记录与转赠、商城、客服、注销，试用账户注册为正式账户或换用已有账户。
 */
final class UserCenterClickListener implements View.OnClickListener {

	private final UserCenterPage page;

	UserCenterClickListener(UserCenterPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_center_button1:
		case R.id.user_center_market_button3:
			page.openCharge();
			break;
		case R.id.user_center_button2:
			page.openChangePassword();
			break;
		case R.id.user_center_button3:
			page.openScoreRecord();
			break;
		case R.id.user_center_market_button2:
			page.openScoreSend();
			break;
		case R.id.user_center_market_button1:
			page.openGoodList();
			break;
		case R.id.user_center_support_button:
			page.openSupport();
			break;
		case R.id.user_center_button41:
		case R.id.user_center_button42:
			page.logout(true);
			page.close();
			break;
		case R.id.user_regist:
			final Intent intent = new Intent(page, UserRegistPage.class);
			// Both extras are read from the page at click time, so the registration page gets
			// whatever trial state the user center holds then.
			intent.putExtra("trial_user", page.isTrial);
			intent.putExtra("trial_expired", page.isTrialExpired);
			page.startActivity(intent);
			break;
		case R.id.user_trial_replace:
			page.startActivityForResult(new Intent(page, UserUpgradeOfficialTip.class),
					android.R.style.Widget_Material_ProgressBar_Horizontal);
			break;
		}
	}
}
