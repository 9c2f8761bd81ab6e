/*
 * After each edit of the comment box, shows how many characters remain: maxLength minus the
 * current length, formatted with weibo_share_input.
 */
package com.wellato.android.yocai.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellato.android.yocai.R;

/** 评论框：显示还可以输入几个字 */
class ContentWatcher implements TextWatcher {

	private final TopicCommentAct act;

	ContentWatcher(TopicCommentAct act) {
		this.act = act;
	}

	public void afterTextChanged(Editable s) {
		// Nothing clamps the count. For example, maxLength 140 with 150 characters typed shows
		// -10.
		act.countText.setText(act.getString(R.string.weibo_share_input, act.maxLength - s.length()));
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
