/*
 * Transfers points from the current user to another user in two passes. submitTransfer(true)
 * checks the receiver and amount, then opens UserScoreSendTipPage with receiver, amount and memo
 * for confirmation. When that page returns RESULT_OK, onActivityResult calls
 * submitTransfer(false), which checks everything again and sends the transfer through UserManager
 * with the user's credentials and device details. The available balance comes from the EXTRA_SCORE
 * extra of the launching intent and is shown on screen.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.DeviceInfo;

public final class UserScoreSendPage extends Activity {
	
	/**
	 * Upper bound for any amount sent; it stays 0 if the launching intent has no EXTRA_SCORE, and
	 * then every amount is rejected.
	 */
	private float availableScore = 0;
	private final ScoreListener listener = new ScoreSendListener(this);
	
	static void hideLoading(UserScoreSendPage page) {
		page.setLoading(false);
	}
	
	final void submitTransfer(boolean confirmed) {
		UserManager userManager = UserManager.getInstance(
				getApplicationContext());
		
		EditText input1 = (EditText) this.findViewById(
				R.id.user_score_send_input1);
		EditText input2 = (EditText) this.findViewById(
				R.id.user_score_send_input2);
		EditText input3 = (EditText) this.findViewById(
				R.id.user_score_send_input3);
		String receiver = input1.getEditableText().toString();
		String score = input2.getEditableText().toString();
		String memo = input3.getEditableText().toString();
		
		if (TextUtils.isEmpty(receiver)) {
			userManager.showToast("受赠人不能为空");
			return;
		}
		if (TextUtils.isEmpty(score)) {
			userManager.showToast("积分数量不能为空");
			return;
		}
		// Example with a balance of 50: "abc" fails parsing and lands in the catch, "0" or "-5" is
		// not above zero, "60" exceeds the balance, and "20" passes.
		try {
			float fscore = Float.valueOf(score);
			if (fscore <= 0) {
				userManager.showToast("积分数量必须大于零");
				return;
			}
			if (fscore > this.availableScore) {
				userManager.showToast("积分数量超过已有积分");
				return;
			}
			
			UserInfo userInfo = userManager.getCurrentUser();
			// With no logged-in user, the page closes with RESULT_CANCELED instead of sending
			// anything.
			if (userInfo == null) {
				this.setResult(RESULT_CANCELED);
				this.finish();
				return;
			}
			
			if (confirmed) {
				// Skips opening a second confirmation page while one already exists.
				if (UserScoreSendTipPage.getInstance() == null) {
					Intent intent = new Intent(getApplicationContext(), 
							UserScoreSendTipPage.class);
					intent.putExtra("EXTRA_RECEIVER", receiver);
					intent.putExtra("EXTRA_SCORE", fscore);
					intent.putExtra("EXTRA_MESSAGE", memo);
					// A framework style constant is reused as the request code, and
					// onActivityResult must compare against the same value.
					this.startActivityForResult(intent, 
							android.R.style.Widget_Material_Light_ActionBar_TabText);
				}
			} else {
				this.setLoading(true);
				Context context = getApplicationContext();
				String did = DeviceInfo.getDeviceId(context);
				String model = DeviceInfo.getDeviceModel(context);
				String channel = DeviceInfo.getDeviceChannel(context);
				
				userManager.transferScore(userInfo.account, 
						userInfo.userType, userInfo.password, 
						userInfo.sessionId, did, model, channel, 
						userInfo.userId, receiver, fscore, memo);
			}
		} catch (Exception exp) {
			// Any exception in the try block shows this invalid-amount toast, including one thrown
			// while starting the confirmation page or sending the transfer.
			userManager.showToast("积分数量非法");
			return;
		}
	}
	
	static void requestConfirm(UserScoreSendPage page) {
		page.submitTransfer(true);
	}
	
	final void setLoading(boolean loading) {
		View loadingView = this.findViewById(R.id.item_loading);
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		if (requestCode == android.R.style.Widget_Material_Light_ActionBar_TabText) {
			if (resultCode == RESULT_OK) {
				this.submitTransfer(false);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		this.availableScore = intent.getFloatExtra("EXTRA_SCORE", 0);
		
		this.setContentView(R.layout.user_score_send);
		
		View icon = this.findViewById(R.id.title_icon);
		icon.setVisibility(View.GONE);
        TextView title = (TextView) this.findViewById(R.id.title_text);
        title.setText("积分转赠");
        
        TextView scoreText = (TextView) this.findViewById(
        		R.id.user_score_send_text);
        scoreText.setText(String.valueOf(this.availableScore));
        
        UserManager.getInstance(getApplicationContext()).
        		setScoreListener(this.listener);
        
        ScoreSendClickListener listener = new ScoreSendClickListener(this);
        this.findViewById(R.id.user_score_send_button1).setOnClickListener(
        		listener);
        this.findViewById(R.id.user_score_send_button2).setOnClickListener(
        		listener);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		UserManager.getInstance(getApplicationContext()).setScoreListener(null);
	}
}
