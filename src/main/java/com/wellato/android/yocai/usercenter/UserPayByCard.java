/*
 * Shows a recharge-card dialog. On creation it wires the close, submit and back buttons (submit
 * also gets the password field) and registers a UserManager listener for the activity's lifetime;
 * onDestroy unregisters it. pay gathers the current user's ids and session plus device identifiers
 * and hands them, with the card password, to UserManager.payByCard. onPayResult is static and
 * takes the activity explicitly. It turns a result code into a toast and closes only on success.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserListener;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.DeviceInfo;

public class UserPayByCard extends Activity {

	/**
	 * Kept in a field so the same object registered in onCreate is the one removed in onDestroy.
	 */
	private final UserListener callback = new PayCardCallback(this);

	// Shows the outcome of a card recharge and closes on success
	static void onPayResult(final UserPayByCard activity, final boolean success, final UserInfo userInfo) {
		// A false success flag and a null userInfo both end in the network-error toast.
		final boolean hasResult = success && userInfo != null;
		final UserManager userMgr = UserManager.getInstance(activity.getApplicationContext());
		if (hasResult) {
			// Only "0" sets RESULT_OK and closes. Every other code only shows its toast and leaves
			// the dialog open.
			if (TextUtils.equals("0", userInfo.resultCode)) {
				userMgr.showToast("充值成功");
				activity.setResult(RESULT_OK);
				activity.finish();
			} else if (TextUtils.equals("11004", userInfo.resultCode)) {
				userMgr.showToast("卡密已被使用");
			} else if (TextUtils.equals("11002", userInfo.resultCode)) {
				userMgr.showToast("卡密错误");
			} else if (TextUtils.equals("11001", userInfo.resultCode)) {
				userMgr.showToast("用户帐号错误");
			} else if (TextUtils.equals("11003", userInfo.resultCode)) {
				userMgr.showToast("系统错误");
			} else if (TextUtils.equals("11004", userInfo.resultCode)) {
				userMgr.showToast("中国移动应用内支付错误");
			} else {
				userMgr.showToast("充值失败");
			}
		} else {
			userMgr.showToast("网络连接异常");
		}
	}
	
	/**
	 * Does nothing when no user is signed in. The password is passed on exactly as given.
	 */
	protected final void pay(final String password) {
		final UserInfo userInfo = UserManager.getInstance(this).getCurrentUser();

		if (userInfo != null) {
			final Context context = this.getApplicationContext();
			final String imei = DeviceInfo.getImei(context);
			final String imsi = DeviceInfo.getImsi(context);
			final String mac = DeviceInfo.getMacAddress(context);
			// The SSID lookup gets the activity as its context; the other three lookups get the
			// application context.
			final String ssid = DeviceInfo.getSsid(this);
			// The argument order (mac before imei and imsi) follows payByCard's parameters, not
			// the order of the locals above.
			UserManager.getInstance(this.getApplicationContext()).payByCard(userInfo.userId, userInfo.account, mac, imei, imsi, ssid, userInfo.sessionId, password);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_alert_dialog_view_card);

		final EditText password = (EditText) this.findViewById(R.id.item_alert_dialog_view_password);
		this.findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(new PayCardCloseListener(this));
		this.findViewById(R.id.item_alert_dialog_view_submit).setOnClickListener(new PayCardSubmitListener(this, password));
		this.findViewById(R.id.item_alert_dialog_view_back).setOnClickListener(new PayCardBackListener(this));

		final UserManager userMgr = UserManager.getInstance(this.getApplicationContext());
		// Registered here and removed in onDestroy, so the callback is live only while this
		// activity exists.
		userMgr.addListener(callback);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		final UserManager userMgr = UserManager.getInstance(this.getApplicationContext());
		userMgr.removeListener(callback);
		// Besides removing the callback, this resets UserManager's user-change listener to null.
		userMgr.setUserChangeListener(null);
	}
}
