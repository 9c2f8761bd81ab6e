/*
 * Tip page that binds the current user to this device and reacts to the result. bindUser shows the
 * loading view and passes the current user's fields plus this device's uuid, name and id to
 * UserManager.bind. onBindResult hides the loading view and, when returnCode is "0", saves the
 * user and finishes with RESULT_OK. A listener is registered with UserManager in onCreate and
 * removed in onDestroy, and the page publishes itself as a static instance for that same span.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.DeviceInfo;

/**
 * 用户绑定提示页面
 */
public final class UserBindTipPage extends Activity 
{
	private static UserBindTipPage instance = null;
	
	/**
	 * 获取实例
	 */
	public final static UserBindTipPage getInstance()
	{
		return instance;
	}

	/**
	 * 发起绑定请求
	 */
	static void bindUser(UserBindTipPage page)
	{
		// Requires a current user: its userType, account, password, phone and userId are forwarded
		// unchanged.
		page.showLoading(true);
		UserManager manager = UserManager.getInstance(page.getApplicationContext());
		UserInfo info = manager.getCurrentUser();
		Context context = page.getApplicationContext();
		String uuid = DeviceInfo.getUuid(context);
		String device = DeviceInfo.getDeviceName(context);
		String deviceId = DeviceInfo.getDeviceId(context);
		manager.bind(info.userType, info.account, info.password, info.phone, uuid, device, deviceId, info.userId);
	}

	/**
	 * 处理绑定结果，成功时保存用户信息并关闭页面
	 */
	static void onBindResult(UserBindTipPage page, boolean success, UserInfo info)
	{
		// The loading view is hidden first on every outcome. A different toast marks each of three
		// cases: no success or null info, a returnCode other than "0", and "0", the only case that
		// saves the user and closes the page.
		page.showLoading(false);
		boolean valid = success && info != null;
		UserManager manager = UserManager.getInstance(page.getApplicationContext());
		if (valid)
		{
			if (TextUtils.equals(info.returnCode, "0"))
			{
				manager.showToast("\u7ed1\u5b9a\u6210\u529f");
				Context context = page.getApplicationContext();
				String uuid = DeviceInfo.getUuid(context);
				DeviceInfo.getDeviceName(context);
				String phone = DeviceInfo.getPhoneNumber(context);
				String deviceId = DeviceInfo.getDeviceId(context);
				// The saved phone comes from DeviceInfo.getPhoneNumber, not from the phone sent in
				// bind.
				manager.saveUser(info.userType, info.account, info.password, phone, uuid, deviceId, info.userId);
				page.setResult(Activity.RESULT_OK);
				page.finish();
			}
			else
			{
				manager.showToast("\u7ed1\u5b9a\u5931\u8d25");
			}
		}
		else
		{
			manager.showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
		}
	}
	
	final void showLoading(boolean show)
    {
    	// Needs the layout set in onCreate; if it lacks item_loading, findViewById returns null.
    	findViewById(R.id.item_loading).setVisibility(show ? View.VISIBLE : View.GONE);
    }

	@Override
	protected final void onCreate(Bundle savedInstanceState) 
	{	
		synchronized(UserBindTipPage.class)
		{
			instance = this;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bind_tip);
		Context context = this.getApplicationContext();
		UserManager manager = UserManager.getInstance(context);
		manager.addListener(callback);
		View.OnClickListener listener = new UserBindClickListener(this);
		findViewById(R.id.user_bind_tip_button).setOnClickListener(listener);
		findViewById(R.id.user_bind_cancle_button).setOnClickListener(listener);
	}

	@Override
	protected final void onDestroy() 
	{
		super.onDestroy();
		Context context = this.getApplicationContext();
		UserManager manager = UserManager.getInstance(context);
		manager.removeListener(callback);
		synchronized(UserBindTipPage.class)
		{
			instance = null;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (event.getKeyCode()) 
		{
			case KeyEvent.KEYCODE_BACK:
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Initialized at construction even though it is declared last, so it is non-null when onCreate
	 * registers it.
	 */
	private final UserListener callback = new UserBindListener(this);
}
