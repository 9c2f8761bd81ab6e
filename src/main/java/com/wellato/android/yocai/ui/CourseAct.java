/*
 * Shows a one-screen introduction to one of five stock-picking features, chosen by the int extra
 * "TYPE". onCreate sets the title, its colour, an image and a text resource for that feature, and
 * closes at once for any other value. All keys are swallowed, so the submit button is the only way
 * out. Submit saves one boolean per feature in the "introductory" preferences and then closes the
 * screen.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.R;

public class CourseAct extends Activity implements View.OnClickListener {

	private TextView titleView;
	private TextView contentView;
	private ImageView picView;
	private Button submitButton;
	private CheckBox promptCheckBox;
	/**
	 * Stays -1 when the "TYPE" extra is missing, which sends onCreate to the default branch and
	 * closes the screen.
	 */
	private int courseType = -1;// 101-变盘信号选股

	/**
	 * These codes are compared with the "TYPE" extra; 105 to 108 are not handled, so they close
	 * the screen like any other unknown value.
	 */
	private static final int TYPE_SIGN = 101;
	private static final int TYPE_RISE = 102;
	private static final int TYPE_THEME = 103;
	private static final int TYPE_SELF = 104;
	private static final int TYPE_DOC = 109;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_first_course_layout);

		Intent intent = getIntent();
		courseType = intent.getIntExtra("TYPE", -1);

		titleView = (TextView) findViewById(R.id.tv_title);
		contentView = (TextView) findViewById(R.id.tv_content);
		picView = (ImageView) findViewById(R.id.iv_pic);
		submitButton = (Button) findViewById(R.id.btn_submit);
		promptCheckBox = (CheckBox) findViewById(R.id.chx_prompt);

		submitButton.setOnClickListener(this);

		// Each case sets all four views; the colours are ARGB values with full alpha.
		switch (courseType) {
		case TYPE_SIGN:
			titleView.setText("变盘信号选股");
			titleView.setTextColor(0xFFD257DD);
			picView.setImageResource(R.drawable.iv_content_sign);
			contentView.setText(R.string.course_content_sign);
			submitButton.setText("我已了解");
			break;

		case TYPE_RISE:
			titleView.setText("当日强势股");
			titleView.setTextColor(0xFF16C3E8);
			picView.setImageResource(R.drawable.iv_content_rise);
			contentView.setText(R.string.course_content_rise);
			submitButton.setText("我已了解");
			break;

		case TYPE_THEME:
			titleView.setText("热门题材股");
			titleView.setTextColor(0xFF6A96FF);
			picView.setImageResource(R.drawable.iv_content_theme);
			contentView.setText(R.string.course_content_theme);
			submitButton.setText("我已了解");
			break;

		case TYPE_SELF:
			titleView.setText("自定条件选股");
			titleView.setTextColor(0xFFBE7AFE);
			picView.setImageResource(R.drawable.iv_content_self);
			contentView.setText(R.string.course_content_self);
			submitButton.setText("我已了解");
			break;

		case TYPE_DOC:
			titleView.setText("妙博士选股");
			titleView.setTextColor(0xFFFFCB4E);
			picView.setImageResource(R.drawable.iv_content_doc);
			contentView.setText(R.string.course_content_doc);
			submitButton.setText("我已了解");
			break;

		default:
			// Closes the screen for an unknown type, after the views have been looked up and the
			// click listener set.
			this.finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallow all keys so the course can only be left via the submit button
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Mode 0 is MODE_PRIVATE, so only this app can read the flags.
			SharedPreferences sp = getSharedPreferences("introductory", 0);
			SharedPreferences.Editor edit = sp.edit();
			switch (courseType) {
			case TYPE_SIGN:
				// The stored value is the opposite of the checkbox: checked stores false and
				// unchecked stores true. The same rule applies to every feature key below.
				edit.putBoolean("course_sign",
						promptCheckBox.isChecked() ? false : true);
				break;

			case TYPE_RISE:
				edit.putBoolean("course_rise",
						promptCheckBox.isChecked() ? false : true);
				break;

			case TYPE_THEME:
				edit.putBoolean("course_theme",
						promptCheckBox.isChecked() ? false : true);
				break;

			case TYPE_DOC:
				edit.putBoolean("course_doc",
						promptCheckBox.isChecked() ? false : true);
				break;

			case TYPE_SELF:
				edit.putBoolean("course_self",
						promptCheckBox.isChecked() ? false : true);
				break;

			}
			// commit() writes to storage at once, before finish(). For an unknown type no key was
			// put, so nothing changes.
			edit.commit();
			finish();
			break;

		default:
			break;
		}
	}
}
