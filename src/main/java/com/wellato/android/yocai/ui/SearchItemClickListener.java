/*
 * When a suggestion is tapped, hides the soft keyboard and passes the tapped MenuItem2 to the host
 * activity, if that activity implements OnPickListener.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.wellato.android.yocai.data2.MenuItem2;

/**
 * 点了搜索框下拉的一条建议（SuggestAdapter）：收起软键盘，把选中的股票交给界面（界面实现 OnPickListener）
 */
public final class SearchItemClickListener implements AdapterView.OnItemClickListener {

	/** 接收选中的股票的界面 */
	public interface OnPickListener {
		/**
		 * Called with the tapped stock after the keyboard has been hidden.
		 */
		void onPicked(MenuItem2 stock);
	}

	private final Activity activity;

	public SearchItemClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent, so it comes from whatever adapter the list
		// currently holds.
		final Object item = parent.getItemAtPosition(position);
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The keyboard is hidden using the tapped row's window token.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// For items of another type, or a host without OnPickListener, the tap only hides the
		// keyboard.
		if (item instanceof MenuItem2 && activity instanceof OnPickListener) {
			((OnPickListener) activity).onPicked((MenuItem2) item);
		}
	}
}
