package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * An empty activity whose onCreate only calls the superclass.
 */
public class StockCalendarAct  extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
