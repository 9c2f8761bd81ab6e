/*
 * Static about screen that shows act_about and closes when the comeback view is clicked.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.wellato.android.yocai.R;

/**
 * name:AboutAct
 * describe:关于
 */
public class AboutAct extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		// Only this view registers the listener, so any click reaching onClick finishes the
		// screen.
		findViewById(R.id.comeback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
