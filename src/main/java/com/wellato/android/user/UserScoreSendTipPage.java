/*
 * Confirmation page for a point transfer. It shows the receiver, amount and memo passed as intent
 * extras, and both of its buttons share one click listener. While the page exists, getInstance
 * returns it, and UserScoreSendPage checks this to avoid opening it twice.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.wellato.android.yocai.R;

public final class UserScoreSendTipPage extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while a page is alive.
	 */
	private static UserScoreSendTipPage instance = null;
	
	public static final UserScoreSendTipPage getInstance() {
		return instance;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		synchronized (UserScoreSendTipPage.class) {
			instance = this;
		}
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.user_score_send_tip);
		
		Intent intent = this.getIntent();
		String receiver = intent.getStringExtra("EXTRA_RECEIVER");
		// A missing EXTRA_SCORE is shown as 0.0.
		float score = intent.getFloatExtra("EXTRA_SCORE", 0);
		String memo = intent.getStringExtra("EXTRA_MESSAGE");
		TextView textView1 = (TextView) this.findViewById(
				R.id.user_score_send_tip_text1);
		textView1.setText(receiver);
		TextView textView2 = (TextView) this.findViewById(
				R.id.user_score_send_tip_text2);
		textView2.setText(String.valueOf(score));
		TextView textView3 = (TextView) this.findViewById(
				R.id.user_score_send_tip_text3);
		textView3.setText(memo);
		
		ScoreSendTipClickListener listener = 
				new ScoreSendTipClickListener(this);
		this.findViewById(R.id.user_send_score_send_tip_button1).
				setOnClickListener(listener);
		this.findViewById(R.id.user_send_score_send_tip_button2).
				setOnClickListener(listener);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		synchronized (UserScoreSendTipPage.class) {
			instance = null;
		}
	}

}
