/*
 * Handles user-search replies for WeiboUserSearchAct. A success stores the response and its list
 * on the activity before calling showUsers, and a failure shows an empty list. Both pass the page
 * number read from the request.
 */
package com.wellato.android.yocai.weibo.ui;

import android.os.Message;

import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;

import java.util.ArrayList;

/**
 * 搜用户的应答：一页用户交给 showUsers（第几页）；失败时列表为空
 */
final class UserResultCallback implements MessageListener {

	private final WeiboUserSearchAct act;

	UserResultCallback(WeiboUserSearchAct act) {
		this.act = act;
	}

	public void handleMessage(Message msg) {
		act.response = (ApiResponse) msg.obj;
		act.userList = act.response.getList();
		act.showUsers(act.userList, RequestParams.getInt("page", msg));
	}

	public void handleError(Message msg) {
		act.showUsers(new ArrayList(), RequestParams.getInt("page", msg));
	}
}
