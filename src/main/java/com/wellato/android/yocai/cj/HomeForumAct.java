/*
 * Shows a fixed notice in the login-tip layout with one confirm button. The first button is
 * hidden, and the second gets a TipButtonListener built on this activity. The static instance is
 * set in onCreate and cleared in onDestroy, both under the class lock.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellato.android.yocai.R;

public final class HomeForumAct extends Activity {

	private static HomeForumAct instance = null;
	private TextView tipContent;
	private Button confirmButton;
	
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		synchronized (HomeForumAct.class) {
			instance = this;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_tip);
		
		tipContent = (TextView) findViewById(R.id.user_login_tip_content);
		confirmButton = (Button) findViewById(R.id.user_login_tip_button2);
		// The layout's own texts are replaced by a fixed notice and button label.
		tipContent.setText("近期上线，敬请期待！");
		confirmButton.setText("确定");
		
		final TipButtonListener listener = new TipButtonListener(this);
		final View btn1 = findViewById(R.id.user_login_tip_button1);
		btn1.setVisibility(View.GONE);
		findViewById(R.id.user_login_tip_button2).setOnClickListener(listener);
	}
	
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		
		synchronized (HomeForumAct.class) {
			instance = null;
		}
	}
	

}
