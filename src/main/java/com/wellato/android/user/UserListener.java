package com.wellato.android.user;

/**
 * 登录状态的变化（主线程）
 */
public interface UserListener {

	/** 已登录：user 为当前用户；changed 为 true 表示换了账号或新登录 */
	void onLogin(UserInfo user, boolean changed);

	/** 已退出登录；reason 目前总是 0 */
	void onLogout(int reason);
}
