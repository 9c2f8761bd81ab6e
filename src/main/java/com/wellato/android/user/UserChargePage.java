/*
 * Charges the account through an in-app purchase SDK. startPurchase records the price and asks
 * UserManager to buy. The SDK calls back into this Activity as OnPurchaseListener, and
 * onBillingFinish forwards the billing details with device data to submitCharge. The server reply
 * arrives at onChargeResult, which maps result codes to toasts and returns RESULT_OK on success.
 * onCreate wires the listeners and starts SDK initialisation, and onInitFinish posts a delayed
 * message to the handler.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.DeviceInfo;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

public final class UserChargePage extends Activity implements
				OnPurchaseListener {
	static boolean firstLaunch = true;
	/**
	 * Set by startPurchase and read by onBillingFinish, then zeroed after every billing callback,
	 * so a later callback never reuses an old price.
	 */
	int amount = 0;
	/**
	 * Replaced by each showProgress call; dismissProgress acts only on a dialog that is showing.
	 */
	ProgressDialog progressDialog;
	private View.OnClickListener clickListener = null;
	final Handler handler = new ChargeHandler(this);
	/**
	 * Starts at the method section, and showMmiapContent switches it to the mmiap section; this
	 * class only changes the id, not the views.
	 */
	int contentId = R.id.user_charge_method_content;
	
	private final UserListener accountListener = new ChargeUserListener(this);
	private final UserChangeListener purchaseListener = new ChargeChangeListener(this);

	void dismissProgress() {
		ProgressDialog dialog = progressDialog;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	void startPurchase(int price) {
		UserManager um = UserManager.getInstance(getApplicationContext());
		amount = price;
		um.purchase(this, "YOUR_MM_PAYCODE", price);
	}

	/**
	 * A failed call or null info shows a network error. Code "0" shows success and closes the page
	 * with RESULT_OK. Other known codes each get their own toast, and anything else gets a generic
	 * failure. The progress dialog is not dismissed here.
	 */
	void onChargeResult(boolean success, UserInfo info) {
		UserManager um = UserManager.getInstance(getApplicationContext());
		if (success && info != null) {
			if (TextUtils.equals("0", info.code)) {
				um.showToast("充值成功");
				setResult(RESULT_OK);
				finish();
			} else if (TextUtils.equals("11004", info.code)) {
				um.showToast("卡密已被使用");
			} else if (TextUtils.equals("11002", info.code)) {
				um.showToast("卡密错误");
			} else if (TextUtils.equals("11001", info.code)) {
				um.showToast("用户帐号错误");
			} else if (TextUtils.equals("11003", info.code)) {
				um.showToast("系统错误");
			} else if (TextUtils.equals("11004", info.code)) {
				um.showToast("中国移动应用内支付错误");
			} else {
				um.showToast("充值失败");
			}
		} else {
			um.showToast("网络连接异常");
		}
	}

	/**
	 * Indeterminate and not cancelable, so it stays until dismissProgress is called.
	 */
	final void showProgress() {
		ProgressDialog dialog = new ProgressDialog(this);
		progressDialog = dialog;
		dialog.setIndeterminate(true);
		dialog.setMessage("请稍候...");
		dialog.setCancelable(false);
		dialog.show();
	}

	void showMmiapContent() {
		contentId = R.id.user_charge_mmiap_content;
	}

	@Override
	public final void onBillingFinish(int paramInt, HashMap paramHashMap) {
		if (paramInt == 102
					|| paramInt == 104) {
			showProgress();
			UserManager um = UserManager.getInstance(getApplicationContext());
			UserInfo account = um.getCurrentUser();
			Context context = getApplicationContext();
			String deviceId = DeviceInfo.getDeviceId(context);
			String imsi = DeviceInfo.getImsi(context);
			String macAddress = DeviceInfo.getMacAddress(context);
			String payCode = (String) paramHashMap.get("Paycode");
			String transId = (String) paramHashMap.get("TradeID");
			String orderType = (String) paramHashMap.get("OrderType");
			String orderId = (String) paramHashMap.get("OrderId");
			um.submitCharge(account.userType, account.account, account.userId,
						deviceId, imsi, macAddress, account.sessionId,
						"yocai",
						"YOUR_MM_APP_ID",
						"YOUR_MM_APP_KEY", payCode,
						transId, amount, orderType, orderId);
		}
		// Reset on every callback, whether or not a charge was submitted.
		amount = 0;
	}

	@Override
	public final void onInitFinish(int paramInt) {
		// The init result code is ignored; message 1011 is posted to the handler after 400 ms.
		handler.sendEmptyMessageDelayed(1011, 400L);
	}

	@Override
	public final void onQueryFinish(int paramInt, HashMap paramHashMap) {
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_charge_mmiap);

		// accountListener is removed and the user change listener cleared in onDestroy.
		UserManager um = UserManager.getInstance(getApplicationContext());
		um.addListener(accountListener);
		um.setUserChangeListener(purchaseListener);
		um.setPurchaseListener(this);
		um.initPurchase(this, "YOUR_MM_APP_ID",
					"YOUR_MM_APP_KEY");

		clickListener = new ChargeClickListener(this);
		findViewById(R.id.item_alert_dialog_view_close)
					.setOnClickListener(clickListener);
		findViewById(R.id.user_charge_mmiap_30d).setOnClickListener(
					clickListener);
		findViewById(R.id.user_charge_mmiap_3month).setOnClickListener(
					clickListener);
		findViewById(R.id.user_charge_mmiap_6month).setOnClickListener(
					clickListener);
		findViewById(R.id.user_charge_mmiap_back).setOnClickListener(
					clickListener);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();

		UserManager um = UserManager.getInstance(getApplicationContext());
		um.removeListener(accountListener);
		um.setUserChangeListener(null);
	}

	@Override
	public final void onBeforeDownload() {
	}

	@Override
	public final void onAfterDownload() {
	}

	@Override
	public final void onBeforeApply() {
	}

	@Override
	public final void onAfterApply() {
	}

	@Override
	public final void onUnsubscribeFinish(int paramInt) {
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Reports a page view on every resume, not only on the first display.
		UserManager.getInstance(getApplicationContext()).trackPage("android", "yocai", "mmiap");
	}

}
