/*
 * Each time the timer runs this task, it posts message 1 to TopicCommentAct's handler, so the
 * recording clock is updated on that handler's thread.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;

import java.util.TimerTask;

/** 录音计时：每秒通知一次评论页（在主线程上更新） */
class RecordTimerTask extends TimerTask {

	private final TopicCommentAct act;

	RecordTimerTask(TopicCommentAct act) {
		this.act = act;
	}

	@Override
	public void run() {
		// The handler is read once. If it is null, this tick is skipped.
		Handler handler = act.handler;
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}
}
