/*
 * Recovers a password in two steps on one screen. submitUsername sends the typed username to
 * UserManager to fetch its security question, and onQuestionResult puts that question into the
 * second field and locks it. submitAnswer then sends username, question and answer, and
 * onRetrieveResult shows the returned password. Each send shows the loading view and each result
 * hides it. A listener built with this page is added to the shared UserManager in onCreate and
 * removed in onDestroy.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellato.android.yocai.R;

/**
 * 用户找回密码页
 *
 */
public final class UserRetrievePasswdPage extends Activity {
	
	private final UserListener listener = new RetrievePasswdListener(this);
	
	final void submitUsername() {
		UserManager userManager = UserManager.getInstance(
				getApplicationContext());
		EditText input = (EditText) this.findViewById(
				R.id.user_retrieve_passwd_input1);
		String username = input.getEditableText().toString();
		// An empty username stops here with a toast, before the loading view is shown or any
		// request is sent.
		if (TextUtils.isEmpty(username)) {
			userManager.showToast("用户名为空，请填写用户名");
			return;
		}
		this.setLoading(true);
		userManager.sendRetrieveRequest("c", username);
	}
	
	/**
	 * Checks username, then question, then answer, and reports only the first empty one; all three
	 * must be filled before the answer is sent.
	 */
	static void submitAnswer(UserRetrievePasswdPage page) {
		UserManager userManager = UserManager.getInstance(
				page.getApplicationContext());
		EditText usernameInput = (EditText) page.findViewById(
				R.id.user_retrieve_passwd_input1);
		EditText questionInput = (EditText) page.findViewById(
				R.id.user_retrieve_passwd_input2);
		EditText answerInput = (EditText) page.findViewById(
				R.id.user_retrieve_passwd_input3);
		String username = usernameInput.getEditableText().toString();
		String question = questionInput.getEditableText().toString();
		String answer = answerInput.getEditableText().toString();
		if (TextUtils.isEmpty(username)) {
			userManager.showToast("用户名为空，请填写用户名");
			return;
		}
		// An empty question field is reported as the question being unavailable, not as missing
		// input.
		if (TextUtils.isEmpty(question)) {
			userManager.showToast("暂时无法获取该用户安全问题");
			return;
		}
		if (TextUtils.isEmpty(answer)) {
			userManager.showToast("请回答账户安全问题");
			return;
		}
		page.setLoading(true);
		userManager.sendRetrieveAnswer("c", username, question, answer);
	}
	
	static void onQuestionResult(UserRetrievePasswdPage page, 
			boolean success, SecurityQuestion result) {
		page.setLoading(false);
		// A failed call or a null result gets the network toast; a result whose question is empty
		// gets the unavailable-question toast instead.
		if (success && result != null) {
			if (success && result != null 
					&& !TextUtils.isEmpty(result.question)) {
				EditText questionInput = (EditText) page.findViewById(
						R.id.user_retrieve_passwd_input2);
				questionInput.setText(result.question);
				// Locking the field keeps the question later sent by submitAnswer equal to the one
				// received.
				questionInput.setEnabled(false);
			} else {
				// 未取到安全问题时提示用户
				UserManager.getInstance(page.getApplicationContext()).showToast(
						"暂时无法获取该用户安全问题");
			}
		} else {
			UserManager.getInstance(page.getApplicationContext()).showToast(
					"网络连接异常");
		}
	}
	
	static void onRetrieveResult(UserRetrievePasswdPage page, 
			boolean success, UserInfo userInfo) {
		page.setLoading(false);
		// Example: success with resultCode "0" and password "abc123" shows abc123 in the result
		// text. resultCode "1" or an empty password gives the failure toast. success false or a
		// null userInfo gives the network toast.
		boolean received = success && userInfo != null;
		UserManager userManager = UserManager.getInstance(
				page.getApplicationContext());
		if (received) {
			if (!TextUtils.isEmpty(userInfo.password) 
					&& TextUtils.equals(userInfo.resultCode, "0")) {
				userManager.showToast("找回密码成功");
				TextView resultText = (TextView) page.findViewById(
						R.id.user_retrieve_passwd_text);
				resultText.setTextColor(Color.parseColor("#b8000c"));
				resultText.setText(String.format("%s", userInfo.password));
			} else {
				userManager.showToast("找回密码失败");
			}
		} else {
			userManager.showToast("网络连接异常");
		}
	}
	
	final void setLoading(boolean loading) {
		View loadingView = this.findViewById(R.id.item_loading);
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_retrieve_passwd);
		
		View icon = this.findViewById(R.id.title_icon);
		icon.setVisibility(View.GONE);
		TextView title = (TextView) this.findViewById(R.id.title_text);
		title.setText("用户找回密码");
		
		UserManager.getInstance(getApplicationContext()).addListener(
				listener);
		RetrievePasswdClickListener clickListener =
				new RetrievePasswdClickListener(this);
		this.findViewById(R.id.user_retrieve_passwd_button1).
				setOnClickListener(clickListener);
		this.findViewById(R.id.user_retrieve_passwd_button2).
				setOnClickListener(clickListener);
		this.findViewById(R.id.user_retrieve_passwd_button3).
				setOnClickListener(clickListener);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// Removes the same listener instance that onCreate added, so UserManager no longer keeps
		// the listener bound to this destroyed page.
		UserManager.getInstance(getApplicationContext()).removeListener(
				listener);
	}
}
