/*
 * Adds the clicked row's item to the home screen through addToHome with the fixed second argument
 * 8. Each row item must be a MenuItem2.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.data2.MenuItem2;

/** 菜单结果中点一条：把它加入首页 */
class HomeAddResultItemClickListener implements AdapterView.OnItemClickListener {

	private final HomeAddResultAct act;

	HomeAddResultItemClickListener(HomeAddResultAct act) {
		this.act = act;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		act.addToHome((MenuItem2) parent.getItemAtPosition(position), 8);
	}
}
