package com.wellato.android.user;

/**
 * 用户接口请求（59xx）的结果（主线程）。UserManager 把每个结果交给登记的这类监听者。
 */
public interface UserResultListener extends UserListener {

	/**
	 * @param code 请求码
	 * @param success 请求到达服务器并得到应答
	 * @param result 应答的数据（UserInfo、SecurityQuestion 或列表），失败时为 null
	 */
	void onUserResult(int code, boolean success, Object result);
}
