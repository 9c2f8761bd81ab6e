/*
 * Receives the reply to the followed-accounts request and hands one page of accounts to
 * AccountListAct.showAccounts, or an empty list on failure. The page number is worked out from the
 * request's own offset and size parameters.
 */
package com.wellato.android.yocai.weibo.ui;

import android.os.Message;

import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;

import java.util.ArrayList;

/**
 * 关注的人的应答：一页接在列表后面；失败时列表为空
 */
final class AccountListCallback implements MessageListener {

	private final AccountListAct act;

	AccountListCallback(AccountListAct act) {
		this.act = act;
	}

	public void handleMessage(Message msg) {
		AccountListAct.showAccounts(act, ((ApiResponse) msg.obj).getList(), page(msg), false);
	}

	public void handleError(Message msg) {
		AccountListAct.showAccounts(act, new ArrayList(), page(msg), false);
	}

	/** 新浪按 cursor 翻页，腾讯按 startindex，每页 reqnum/count 条 */
	private static int page(Message msg) {
		// Summing both pairs lets either platform's parameters count, and max keeps the divisor at
		// least 1. For example, cursor 40 and count 20, with the other pair at 0, give 40 / 20 + 1
		// = page 3.
		final int count = Math.max(RequestParams.getInt("count", msg) + RequestParams.getInt("reqnum", msg), 1);
		return (RequestParams.getInt("cursor", msg) + RequestParams.getInt("startindex", msg)) / count + 1;
	}
}
