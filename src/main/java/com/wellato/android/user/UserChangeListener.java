package com.wellato.android.user;

/**
 * 当前用户的资料变了（如充值后的到期日），由 UserManager 在主线程上通知
 */
public interface UserChangeListener {

	void onUserChanged(UserInfo user);
}
