/*
 * Reports the result of sending a comment or repost. A success toast is followed by finish(),
 * while a failure only shows a toast, so CommentAct stays open with its text.
 */
package com.wellato.android.yocai.weibo.ui;

import android.os.Message;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.util.ToastUtil;

/**
 * 评论、转发的应答：成功时提示并关闭 CommentAct，失败时提示，写下的文字留着
 */
final class CommentCallback implements MessageListener {

	private final CommentAct act;

	CommentCallback(CommentAct act) {
		this.act = act;
	}

	public void handleMessage(Message msg) {
		ToastUtil.show(R.string.weibo_send_ok);
		act.finish();
	}

	public void handleError(Message msg) {
		ToastUtil.show(R.string.weibo_send_failed);
	}
}
