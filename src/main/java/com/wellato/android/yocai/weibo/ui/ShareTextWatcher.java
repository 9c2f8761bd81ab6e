/*
 * Recomputes YowaShareAct's remainingChars after each edit of the share box and shows it in
 * counterView.
 */
package com.wellato.android.yocai.weibo.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellato.android.yocai.R;

/**
 * 分享框的字数：140 字减去 "//"、写下的话与分享的文字
 */
final class ShareTextWatcher implements TextWatcher {

	private final YowaShareAct act;

	ShareTextWatcher(YowaShareAct act) {
		this.act = act;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// For example, 30 typed characters and a 50-character titleView give 140 - 2 - 30 - 50 =
		// 58, and the result can go negative.
		act.remainingChars = 140 - 2 - s.length() - act.titleView.getText().length();
		act.counterView.setText(act.getString(R.string.weibo_share_input, act.remainingChars));
	}
}
