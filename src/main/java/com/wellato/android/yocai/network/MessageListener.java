package com.wellato.android.yocai.network;

import android.os.Message;

/**
 * 请求结果的回调，两者都在主线程上调用
 */
public interface MessageListener {

	/** 服务器（或本地）的应答：与请求相同的 what、arg1 和参数，obj 为结果 */
	void handleMessage(Message msg);

	/** 请求未能送达或应答无法读取：原来的请求（参数不变，没有结果） */
	void handleError(Message msg);
}
