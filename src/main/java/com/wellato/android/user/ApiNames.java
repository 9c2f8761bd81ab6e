/*
 * Maps user request codes to readable names for display; the map is filled once, in a static
 * block, when the class is first used.
 */
package com.wellato.android.user;

import android.util.SparseArray;

/**
 * 用户接口的请求码与名称（APITest 显示结果时用）
 */
final class ApiNames {

	/**
	 * SparseArray keeps int keys without boxing, and get returns null for codes not listed here,
	 * such as 5911.
	 */
	static final SparseArray<String> names = new SparseArray<String>();
	static {
		names.put(5900, "GET_SECURITY_ASK");
		names.put(5901, "USER_REGIST");
		names.put(5902, "USER_CHECK");
		names.put(5903, "USER_CHPASSWD");
		names.put(5904, "GET_USER_ASK");
		names.put(5905, "USER_RETRIEVE_PASSWD");
		names.put(5906, "USER_LOGIN");
		names.put(5907, "USER_STATUS");
		names.put(5908, "USER_BIND");
		names.put(5915, "USER_REGIST_CHECK");
		names.put(5917, "USER_UPGRADE_OFFICIAL");
	}

	private ApiNames() {
	}
}
