/*
 * Keeps CommentAct's remainingChars and the countText label in step with the comment box after
 * every edit.
 */
package com.wellato.android.yocai.weibo.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellato.android.yocai.R;

/**
 * 评论框的字数：还能写多少字（140 字以内）
 */
final class CommentTextWatcher implements TextWatcher {

	private final CommentAct act;

	CommentTextWatcher(CommentAct act) {
		this.act = act;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// The count goes negative past 140 characters; for example, 150 characters gives -10.
		act.remainingChars = 140 - s.length();
		act.countText.setText(act.getString(R.string.weibo_share_input, act.remainingChars));
	}
}
