/*
 * Lets the signed-in user change their password. submitChange checks the three inputs and asks
 * UserManager to make the change, and onChangeResult reports the outcome through the UserListener
 * registered in onCreate. On success the page returns RESULT_OK, which UserCenterPage answers by
 * logging out and opening login.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.wellato.android.yocai.R;

public final class UserChangePasswdPage extends Activity {
	private final UserListener passwdListener = new ChangePasswdListener(this);

	/**
	 * Checks run in order: an empty old password first, then both new fields must be non-empty,
	 * then they must match. The confirmed value is sent. With no current user the page closes with
	 * RESULT_CANCELED instead.
	 */
	void submitChange() {
		UserManager um = UserManager.getInstance(getApplicationContext());
		EditText oldInput = (EditText) findViewById(R.id.user_change_password_input1);
		EditText newInput = (EditText) findViewById(R.id.user_change_password_input2);
		EditText confirmInput = (EditText) findViewById(R.id.user_change_password_input3);
		String oldPassword = oldInput.getEditableText().toString();
		String newPassword = newInput.getEditableText().toString();
		String confirmPassword = confirmInput.getEditableText().toString();
		if (TextUtils.isEmpty(oldPassword)) {
			um.showToast("旧密码不能为空");
		} else if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
			if (!TextUtils.equals(newPassword, confirmPassword)) {
				um.showToast("两次输入的新密码不一致");
			} else {
				UserInfo account = um.getCurrentUser();
				if (account != null) {
					showLoading(true);
					um.changePassword(account.userType, account.account, oldPassword, confirmPassword);
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		} else {
			um.showToast("新密码不能为空");
		}
	}

	/**
	 * Only code "0" counts as success and closes the page; any other code keeps it open so the
	 * user can retry.
	 */
	void onChangeResult(boolean success, UserInfo info) {
		showLoading(false);
		UserManager um = UserManager.getInstance(getApplicationContext());
		if (success && info != null) {
			if (TextUtils.equals(info.code, "0")) {
				um.showToast("密码修改成功,请重新登陆");
				setResult(RESULT_OK);
				finish();
			} else {
				um.showToast("密码修改失败");
			}
		} else {
			um.showToast("网络连接异常");
		}
	}

	final void showLoading(boolean show) {
		findViewById(R.id.item_loading).setVisibility(
					show ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_change_passwd);

		findViewById(R.id.title_icon).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText("修改密码");

		UserManager um = UserManager.getInstance(getApplicationContext());
		// Removed in onDestroy with the same object, so results stop reaching this page once it is
		// gone.
		um.addListener(passwdListener);

		OnClickListener clickListener = new ChangePasswdClickListener(this);
		findViewById(R.id.user_change_password_button1).setOnClickListener(
					clickListener);
		findViewById(R.id.user_change_password_button2).setOnClickListener(
					clickListener);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		UserManager um = UserManager.getInstance(getApplicationContext());
		um.removeListener(passwdListener);
	}
}
