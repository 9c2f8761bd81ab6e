/*
 * Lets a signed-in user change their password. onCreate binds the four input fields and two
 * buttons and obtains the shared RequestSender, which onClick needs. Pressing OK checks account,
 * old password, new password and confirmation, stopping at the first failure. If all pass it sends
 * one request tagged 5034 with the account and both encoded passwords, and shows the progress bar.
 * The reply comes back through handleMessage or handleError, which hide the bar and toast the
 * outcome; only a successful reply closes the screen.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.util.ToastUtil;

/**
 * <code>UserModifyPasswordAct</code>
 * 用户密码修改
 *
 */
public final class UserModifyPasswordAct extends Activity implements View.OnClickListener, MessageListener {
	
	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText ensurePasswordEdit;
	private EditText newPasswordEdit;

	private Button okButton;
	private Button cancelButton;
	
	private RequestSender apiClient;
	
	/**
	 * Both callbacks call this, because onClick shows the bar right after sending and nothing else
	 * hides it.
	 */
	private void hideProgress() {
		findViewById(R.id.progressbar).setVisibility(View.GONE);
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		hideProgress();
		// Only replies tagged 5034 get a toast, but the progress bar is hidden for any message
		// code.
		switch (msg.what) {
			case 5034: {
				final ResponseData r = (ResponseData) msg.obj;
				final UserInfo user = (UserInfo) r.data;
				// Success needs both the response code "200" and the user's resultCode "0".
				// Anything else shows the failure toast and keeps the screen open for another try.
				if (user != null && TextUtils.equals(user.resultCode, "0") && r.code != null && TextUtils.equals(r.code, "200")) {
					ToastUtil.show(R.string.password_modify_success);
					finish();
				} else {
					ToastUtil.show(R.string.password_modify_failed);
				}
			} break;
		}
	}

	@Override
	public final void handleError(final Message msg) {
		hideProgress();
		switch (msg.what) {
			case 5034: {
				ToastUtil.show(R.string.data_null);
			} break;
		}
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
			case R.id.btn_act_ok: {
				// Every field is trimmed, so leading or trailing spaces neither count toward the
				// length limits nor get sent.
				final String account = accountEdit.getText().toString().trim();
				final String password = passwordEdit.getText().toString().trim();
				final String ensurePassword = ensurePasswordEdit.getText().toString().trim();
				final String newPassword = newPasswordEdit.getText().toString().trim();

				if (TextUtils.isEmpty(account) || !account.matches("([a-zA-Z0-9\u4e00-\u9fa5]{1,15})")) {
					ToastUtil.show(R.string.account_not_match);
					break;
				}

				// Each `break` leaves the switch, so the first failed check shows its toast and
				// nothing is sent. "abc12" fails here because it has only 5 characters.
				if (TextUtils.isEmpty(password) || !password.matches("^[A-Za-z0-9]{6,20}$")) {
					ToastUtil.show(R.string.password_not_match);
					break;
				}

				if (TextUtils.isEmpty(newPassword) || !newPassword.matches("^[A-Za-z0-9]{6,20}$")) {
					ToastUtil.show(R.string.password_not_match);
					break;
				}

				// The confirmation is never checked against the pattern itself; being equal to the
				// already checked new password is enough.
				if (!newPassword.equals(ensurePassword)) {
					ToastUtil.show(R.string.password_not_same);
					break;
				}

				final Message message = Message.obtain(null, 5034, null);
				RequestParams.put("account", account, message);
				// Both passwords go through encodePassword before they are attached to the
				// message.
				RequestParams.put("newpassword", UserManager.getInstance(this).encodePassword(newPassword), message);
				RequestParams.put("oldpassword", UserManager.getInstance(this).encodePassword(password), message);
				RequestParams.put("return_code", 0, message);
				// Not cacheable, so every attempt reaches the server.
				RequestParams.setCacheable(message, false);

				apiClient.send(message);
				findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
			} break;
			case R.id.btn_act_user_register_cancel: {
				finish();
			} break;
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_modify_password);
		// Must be set before any click, because onClick sends through it.
		apiClient = RequestSender.getInstance(this);
		accountEdit = (EditText) findViewById(R.id.et_act_user_register_username);
		passwordEdit = (EditText) findViewById(R.id.et_act_user_register_password);
		newPasswordEdit = (EditText) findViewById(R.id.et_act_user_new_password);
		ensurePasswordEdit = (EditText) findViewById(R.id.et_act_user_ensure_password);
		okButton = (Button) findViewById(R.id.btn_act_ok);
		cancelButton = (Button) findViewById(R.id.btn_act_user_register_cancel);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
