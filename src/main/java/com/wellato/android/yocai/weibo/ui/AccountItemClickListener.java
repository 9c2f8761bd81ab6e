/*
 * When a row in the user list is tapped, appends "@nick " to a shared buffer, returns the buffer
 * text as the "nick" extra with RESULT_OK, and closes the list activity.
 */
package com.wellato.android.yocai.weibo.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.weibo.model.WeiboUser;

/**
 * 选中一个关注的人：把 "@昵称 " 作为 "nick" 交回（CommentAct 接在评论后面），关闭列表
 */
final class AccountItemClickListener implements AdapterView.OnItemClickListener {

	private final AccountListAct act;
	private final StringBuffer buffer;

	AccountItemClickListener(AccountListAct act, StringBuffer buffer) {
		this.act = act;
		this.buffer = buffer;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final WeiboUser user = (WeiboUser) act.accountAdapter.getItem(position);
		if (user == null) {
			return;
		}
		// The buffer is never cleared, so any earlier text stays in front; with an empty buffer
		// and the nick "abc", the result is "@abc ".
		buffer.append('@').append(user.getNick()).append(' ');
		final Intent data = new Intent();
		data.putExtra("nick", buffer.toString());
		act.setResult(Activity.RESULT_OK, data);
		act.finish();
	}
}
