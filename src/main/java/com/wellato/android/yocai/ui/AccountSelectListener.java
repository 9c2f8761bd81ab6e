/*
 * Dialog list handler for the account chooser: selecting an account logs that account out and then
 * dismisses the dialog. which is used directly as the adapter position, so the dialog must list
 * the adapter's items in the same order.
 */
package com.wellato.android.yocai.ui;

import android.content.DialogInterface;

import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.usercenter.AccountAdapter;

/** 选中一个账户：退出它的登录 */
class AccountSelectListener implements DialogInterface.OnClickListener {

	private final AccountAdapter adapter;
	private final UserManager manager;

	AccountSelectListener(TopicCommentListAct act, AccountAdapter adapter, UserManager manager) {
		this.adapter = adapter;
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int which) {
		manager.logout(adapter.getItem(which));
		dialog.dismiss();
	}
}
