/*
 * Treats each message it receives as one recorded second. It increments the activity's counter,
 * shows it followed by a quote mark and as progress, and calls stopRecording once the count
 * reaches 60.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

/** 录音每过一秒：显示已录的秒数和进度，录满 60 秒自动停止 */
class TopicCommentHandler extends Handler {

	static final int MAX_SECONDS = 60;

	private final TopicCommentAct act;

	TopicCommentHandler(TopicCommentAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		act.recordSeconds++;
		act.recordTimerText.setText(act.recordSeconds + "\"");
		act.progressBar.setProgress(act.recordSeconds);
		if (act.recordSeconds >= MAX_SECONDS) {
			act.stopRecording();
		}
	}
}
