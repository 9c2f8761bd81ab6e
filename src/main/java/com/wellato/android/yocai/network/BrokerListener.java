/*
 * Callback for messages broadcast by RequestSender.
 */
package com.wellato.android.yocai.network;

import android.os.Message;

/**
 * 接收 RequestSender.broadcast 发出的广播（主线程）
 */
public interface BrokerListener {

	void onMessageReceived(Message msg);
}
