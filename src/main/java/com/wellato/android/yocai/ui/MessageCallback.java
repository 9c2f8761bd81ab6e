package com.wellato.android.yocai.ui;

import android.os.Message;

/**
 * 适配器把用户的操作（如点了哪一项）包成 Message 交给界面：what 为位置，obj 为那一项
 */
public interface MessageCallback {

	void handleMessage(Message msg);
}
