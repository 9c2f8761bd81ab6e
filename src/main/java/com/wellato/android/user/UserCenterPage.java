/*
 * Shows the signed-in user's profile and account state, refreshes it from the server, and opens
 * the password, charge, score, goods and support screens. onCreate registers a UserListener with
 * UserManager and calls queryUserInfo. That call shows the loading view and asks UserManager to
 * refresh the current user, and onUserInfoResult then redraws every field and button from the
 * refreshed user. Child screens are opened with startActivityForResult, and onActivityResult
 * re-queries the user when they finish, or logs out and goes to login after a password change. The
 * static instance exposes the live page between onCreate and onDestroy.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.shopping.GoodListAct;
import com.wellato.android.yocai.usercenter.UserLoginNewAct;
import com.wellato.android.yocai.util.DeviceInfo;

public final class UserCenterPage extends Activity {

	/**
	 * Added to UserManager in onCreate and removed in onDestroy; the same object must be used for
	 * both so that the removal matches.
	 */
	private final UserListener listener = new UserCenterListener(this);
	/**
	 * Set in onCreate and cleared in onDestroy under the class lock, so getInstance returns null
	 * whenever no page is alive.
	 */
	private static UserCenterPage instance = null;

	public static final UserCenterPage getInstance() {
		return instance;
	}
	
	/**
	 * Copy of the user score from the last successful refresh, handed to the score send page as
	 * EXTRA_SCORE; it stays 0 until the first refresh succeeds.
	 */
	float score = 0.0F;
	/**
	 * Both flags are recomputed on each successful info result and handed to
	 * UserManager.setTrialState when the ProgressBar_Horizontal request returns RESULT_OK.
	 */
	boolean isTrial = false;                                  //是否是测试注册用户
	boolean isTrialExpired = false;                           //试用期是否已过期
	
	/**
	 * The toast is shown whenever showToast is true, even if nobody was signed in; the
	 * password-change path passes false.
	 */
	final void logout(boolean showToast) {
		UserManager um = UserManager.getInstance(getApplicationContext());
		UserInfo account = um.getCurrentUser();
		if (account != null) {
			um.logout(account);
		}
		if (showToast) {
			um.showToast("已注销");
		}
	}

	final void showLoading(boolean show) {
		findViewById(R.id.item_loading).setVisibility(
					show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The loading view is hidden first, so it never stays up after a reply. A failed call, null
	 * info or empty code shows a network error and leaves the views as they were. The fields are
	 * drawn from UserManager's current user, not from info, and info only supplies the result
	 * code.
	 */
	void onUserInfoResult(boolean success, UserInfo info) {
		showLoading(false);
		UserManager um = UserManager.getInstance(getApplicationContext());
		if (!success || info == null || TextUtils.isEmpty(info.code)) {
			um.showToast("网络连接异常");
			return;
		}
		String code = info.code;
		UserInfo user = um.getCurrentUser();
		if (user == null) {
			return;
		}
		// For example, userType "t" with code "20006" sets both flags true, and a regular user
		// with code "0" sets both false.
		isTrial = TextUtils.equals("t", user.userType);
		isTrialExpired = TextUtils.equals(code, "20006");
		TextView text1 = (TextView) findViewById(R.id.user_center_text1);
		TextView text2 = (TextView) findViewById(R.id.user_center_text2);
		TextView text3 = (TextView) findViewById(R.id.user_center_text3);
		TextView text4 = (TextView) findViewById(R.id.user_center_text4);
		TextView text5 = (TextView) findViewById(R.id.user_center_text5);
		TextView text6 = (TextView) findViewById(R.id.user_center_text6);
		TextView text7 = (TextView) findViewById(R.id.user_center_text7);
		TextView text8 = (TextView) findViewById(R.id.user_center_text8);
		// Each optional group is hidden when its field is empty. A trial user sees the trial label
		// instead of the account name.
		if (TextUtils.isEmpty(user.account)) {
			findViewById(R.id.user_center_group1).setVisibility(View.GONE);
		} else {
			findViewById(R.id.user_center_group1).setVisibility(View.VISIBLE);
			text1.setText(isTrial ? "试用账户" : user.account);
		}
		if (TextUtils.isEmpty(user.phone)) {
			findViewById(R.id.user_center_group2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.user_center_group2).setVisibility(View.VISIBLE);
			text2.setText(user.phone);
		}
		if (TextUtils.isEmpty(user.email)) {
			findViewById(R.id.user_center_group3).setVisibility(View.GONE);
		} else {
			findViewById(R.id.user_center_group3).setVisibility(View.VISIBLE);
			text3.setText(user.email);
		}
		// An empty userId leaves text4 with whatever text it already had.
		if (!TextUtils.isEmpty(user.userId)) {
			text4.setText(user.userId);
		}
		if (!TextUtils.isEmpty(code)) {
			// Code "0" shows normal or logged-out depending on status 1. "20006" marks the trial
			// as expired: trial users go to handleTrialExpired with the from_app extra, and others
			// go to handleExpired. "20007" marks VIP expiry, and "20008" opens the bind tip. Any
			// other code leaves text5 unchanged.
			if (TextUtils.equals(code, "0")) {
				text5.setText(user.status == 1 ? "已登陆,正常" : "已注销");
			} else if (TextUtils.equals(code, "20006")) {
				text5.setText("试用期过期");
				if (isTrial) {
					UserManager.handleTrialExpired(this,
								getIntent().getBooleanExtra("from_app", false));
				} else {
					um.handleExpired();
				}
			} else if (TextUtils.equals(code, "20007")) {
				text5.setText("VIP过期");
				um.handleExpired();
			} else if (TextUtils.equals(code, "20008")) {
				text5.setText("未绑定用户");
				// Opens the bind tip only when none is alive, so repeated replies do not stack
				// several copies.
				if (UserBindTipPage.getInstance() == null) {
					startActivityForResult(new Intent(getApplicationContext(), UserBindTipPage.class),
								android.R.style.TextAppearance_Material_Widget_ActionMode_Subtitle);
				}
			}
		} else {
			text5.setText(user.status == 1 ? "已登陆,正常" : String.valueOf(user.status));
		}
		if (TextUtils.isEmpty(user.deadline)) {
			findViewById(R.id.user_center_group6).setVisibility(View.GONE);
		} else {
			findViewById(R.id.user_center_group6).setVisibility(View.VISIBLE);
			text6.setText(user.deadline);
		}
		if (TextUtils.isEmpty(user.nickName)) {
			findViewById(R.id.user_center_group7).setVisibility(View.GONE);
		} else {
			findViewById(R.id.user_center_group7).setVisibility(View.VISIBLE);
			text7.setText(user.nickName);
		}
		// Written on every successful reply, even when the score is 0, and cached for
		// openScoreSend.
		text8.setText(String.valueOf(user.score));
		score = user.score;
		// Each market button is enabled only when its flag is exactly 1; any other value disables
		// it.
		findViewById(R.id.user_center_market_button2).setEnabled(user.market2Flag == 1);
		findViewById(R.id.user_center_market_button3).setEnabled(user.market3Flag == 1);
		// The trial layout hides the second button and its divider and gives button1 a fully
		// rounded background. It also shows the register and trial-replace actions and swaps
		// button41 for button42. The else branch restores the regular layout.
		if (isTrial) {
			findViewById(R.id.user_center_button_line).setVisibility(View.GONE);
			findViewById(R.id.user_center_button2).setVisibility(View.GONE);
			findViewById(R.id.user_center_button1).setBackgroundResource(R.drawable.btn_rect_round);
			findViewById(R.id.user_regist).setVisibility(View.VISIBLE);
			findViewById(R.id.user_trial_replace).setVisibility(View.VISIBLE);
			findViewById(R.id.user_center_button3).setVisibility(View.GONE);
			findViewById(R.id.user_center_button41).setVisibility(View.GONE);
			findViewById(R.id.user_center_button42).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.user_center_button_line).setVisibility(View.VISIBLE);
			findViewById(R.id.user_center_button2).setVisibility(View.VISIBLE);
			findViewById(R.id.user_center_button1).setBackgroundResource(R.drawable.btn_round_rect_left);
			findViewById(R.id.user_regist).setVisibility(View.GONE);
			findViewById(R.id.user_trial_replace).setVisibility(View.GONE);
			findViewById(R.id.user_center_button3).setVisibility(View.VISIBLE);
			findViewById(R.id.user_center_button41).setVisibility(View.VISIBLE);
			findViewById(R.id.user_center_button42).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing when no user is signed in, so the loading view stays hidden. The refresh is not
	 * awaited here; the loading view stays until onUserInfoResult hides it.
	 */
	private void queryUserInfo() {
		UserManager um = UserManager.getInstance(getApplicationContext());
		UserInfo account = um.getCurrentUser();
		if (account != null) {
			showLoading(true);
			Context context = getApplicationContext();
			String deviceId = DeviceInfo.getDeviceId(context);
			String imsi = DeviceInfo.getImsi(context);
			String macAddress = DeviceInfo.getMacAddress(context);
			um.refreshUser(account.userType, account.account, account.password,
						account.userId, deviceId, macAddress, account.sessionId);
		}
	}

	/**
	 * This request code is the one onActivityResult answers with logout and a return to login on
	 * RESULT_OK.
	 */
	void openChangePassword() {
		startActivityForResult(new Intent(getApplicationContext(), UserChangePasswdPage.class),
					android.R.style.TextAppearance_Material_Widget_Toolbar_Title);
	}

	final void openCharge() {
		startActivityForResult(new Intent(getApplicationContext(), UserChargePage.class), android.R.style.Theme_Material_Settings);
	}

	void openScoreRecord() {
		startActivityForResult(new Intent(getApplicationContext(), UserScoreRecordPage.class),
					android.R.style.Theme_Material_Light_NoActionBar_TranslucentDecor);
	}

	/**
	 * Sends the cached score, so the value reflects the last successful refresh, not a live
	 * figure.
	 */
	void openScoreSend() {
		Intent intent = new Intent(getApplicationContext(), UserScoreSendPage.class);
		intent.putExtra("EXTRA_SCORE", score);
		startActivityForResult(intent, android.R.style.Widget_Material_ActionButton_Overflow);
	}

	void openGoodList() {
		startActivityForResult(new Intent(getApplicationContext(), GoodListAct.class),
					android.R.style.Widget_Material_DatePicker);
	}

	/**
	 * Started without a result and in a new task, so coming back from it does not trigger a
	 * re-query.
	 */
	void openSupport() {
		Intent intent = new Intent(getApplicationContext(), UserSupportPage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * A public wrapper around finish for code outside this class.
	 */
	public final void close() {
		finish();
	}

	// android.R.style values serve as request codes
	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
				Intent data) {
		// Most cases re-query only on RESULT_OK; the goods-list case re-queries whatever the
		// result code.
		switch (requestCode) {
		case android.R.style.Theme_Material_Settings:
			if (resultCode == RESULT_OK) {
				queryUserInfo();
			}
			break;
		case android.R.style.Theme_Material_Light_NoActionBar_TranslucentDecor:
			if (resultCode == RESULT_OK) {
				queryUserInfo();
			}
			break;
		case android.R.style.Widget_Material_ActionButton_Overflow:
			if (resultCode == RESULT_OK) {
				queryUserInfo();
			}
			break;
		case android.R.style.Widget_Material_DatePicker:
			queryUserInfo();
			break;
			
			
		case android.R.style.TextAppearance_Material_Widget_ActionMode_Subtitle:
			if (resultCode == RESULT_OK) {
				queryUserInfo();
			}
			break;
			
		// On RESULT_OK it opens the charge page, whose own OK result then lands in the
		// Theme_Material_Settings case and refreshes the user.
		case android.R.style.Widget_Material_TextView_SpinnerItem:
			if (resultCode == RESULT_OK) {
				openCharge();
			}
			break;
		case android.R.style.Widget_Material_ProgressBar_Horizontal:
			if (resultCode == RESULT_OK) {
				UserManager.getInstance(getApplicationContext()).setTrialState(isTrial, isTrialExpired);
			}
			break;
			
		// After a successful password change it logs out without a toast and starts login in a new
		// task. It then finishes this page, so back does not return to a stale profile.
		case android.R.style.TextAppearance_Material_Widget_Toolbar_Title:
			if (resultCode == RESULT_OK) {
				// 注销
				logout(false);
				Intent intent = new Intent(getApplicationContext(), UserLoginNewAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
			break;
		// Codes not listed here go to the Activity default.
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// Published before super.onCreate, so getInstance sees this page during the rest of its
		// setup.
		synchronized (UserCenterPage.class) {
			instance = this;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		findViewById(R.id.title_icon).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText("用户中心");

		UserManager um = UserManager.getInstance(getApplicationContext());
		// Registering before the first refresh means a reply to it has a listener to reach.
		um.addListener(listener);
		queryUserInfo();

		// One listener instance serves every button on the page, including the trial-only ones.
		final OnClickListener clickListener = new UserCenterClickListener(this);
		findViewById(R.id.user_center_button1).setOnClickListener(
					clickListener);
		findViewById(R.id.user_center_button2).setOnClickListener(
					clickListener);
		findViewById(R.id.user_center_button3).setOnClickListener(
					clickListener);
		findViewById(R.id.user_center_button41).setOnClickListener(
					clickListener);
		findViewById(R.id.user_center_button42).setOnClickListener(
					clickListener);
		findViewById(R.id.user_center_market_button1).setOnClickListener(
					clickListener);
		findViewById(R.id.user_center_market_button2).setOnClickListener(
					clickListener);
		findViewById(R.id.user_center_market_button3).setOnClickListener(
					clickListener);
		findViewById(R.id.user_center_support_button).setOnClickListener(
					clickListener);
		findViewById(R.id.user_trial_replace).setOnClickListener(clickListener);
		findViewById(R.id.user_regist).setOnClickListener(clickListener);
		
		Intent intent = getIntent();
		boolean trialUser = intent.getBooleanExtra("trial_user", false);
		boolean trialExpired = intent.getBooleanExtra("trial_expired", false);
		if (trialUser && trialExpired) {
			UserManager.getInstance(this);
		}
	}

	@Override
	protected final void onDestroy() {
		// Unregistering stops UserManager from calling into a destroyed page, and clearing
		// instance lets a new bind or center page be opened.
		super.onDestroy();
		UserManager um = UserManager.getInstance(getApplicationContext());
		um.removeListener(listener);
		synchronized (UserCenterPage.class) {
			instance = null;
		}
	}

}
