/*
 * Response listener for a package update request. It passes the package name from the request's
 * furlnumber parameter to the task manager's finish, with the item count on success or -1
 * otherwise, then tells the service the task is done.
 */
package com.wellato.android.yocai.update;

import android.os.Message;

import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;

import java.util.ArrayList;

/**
 * 产品包更新的应答：记下结果，这个更新结束
 */
final class UpdateHandler implements MessageListener {

	private final PackUpdateService service;

	UpdateHandler(PackUpdateService service) {
		this.service = service;
	}

	public void handleMessage(Message msg) {
		final ResponseData response = (ResponseData) msg.obj;
		// Success needs both code "200" and an ArrayList payload. For example, a "200" with a
		// 7-element list records 7, and any other code or payload records -1.
		final boolean ok = "200".equals(response.code) && response.data instanceof ArrayList;
		service.getTaskManager().finish(RequestParams.getString("furlnumber", msg), ok ? ((ArrayList) response.data).size() : -1);
		// finish runs first, so the task is already unregistered when onTaskDone looks at the
		// manager.
		PackUpdateService.onTaskDone(service);
	}

	public void handleError(Message msg) {
		service.getTaskManager().finish(RequestParams.getString("furlnumber", msg), -1);
		PackUpdateService.onTaskDone(service);
	}
}
