package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.RemindTip;

public class RiskRemindTipAct extends Activity implements View.OnClickListener {

	private RemindTip tipData;
	private CheckBox remindCheckBox;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, back included, so the screen closes only through the button.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_regist_tip);

		tipData = (RemindTip) getIntent().getSerializableExtra("data");
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("风险提示");
		TextView contentTextView = (TextView) findViewById(R.id.tv_content);
		contentTextView.setText(tipData.content);

		remindCheckBox = (CheckBox) findViewById(R.id.chx_remind);
		remindCheckBox.setVisibility(View.VISIBLE);

		findViewById(R.id.user_regist_tip_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View src) {
		switch (src.getId()) {
		case R.id.user_regist_tip_button: {
			// Checked stores TYPE true with the tip text under "remind"; unchecked resets TYPE to
			// false and the text to empty.
			if (remindCheckBox.isChecked()) {
				SharedPreferences settings = getSharedPreferences("remind", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("TYPE", true);
				editor.putString("data", tipData.content);
				// commit writes synchronously, so the choice is saved before finish runs.
				editor.commit();
			} else {
				SharedPreferences settings = getSharedPreferences("remind", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("TYPE", false);
				editor.putString("data", "");
				editor.commit();
			}
		}
			// Reached only for the button, after the preference is written.
			finish();
			break;
		}
	}
}
