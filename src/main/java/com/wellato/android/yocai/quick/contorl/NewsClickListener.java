/*
 * Used for both success and failure; on failure hasData is false and data is null.
 */
package com.wellato.android.yocai.quick.contorl;

import android.os.Message;

/**
 * NewsController 取到一个栏目的资讯时调用；msg 为那个请求（带着它的参数）
 */
public interface NewsClickListener {

	void onNewsLoaded(boolean hasData, Message msg, Object data);
}
