/*
 * Builds a name filter for the like parameter.
 */
package com.wellato.android.yocai.network;

/**
 * 把用户输入的关键字写成请求参数 like 所用的过滤条件
 */
public final class ParamEncoder {

	private ParamEncoder() {
	}

	/** 关键字 → name like '%关键字%'（单引号加倍）；空关键字 → 0=0 */
	public static String encode(String keyword) {
		if (keyword == null || keyword.trim().length() == 0) {
			return "0=0";
		}
		// For a'b this gives name like '%a''b%'.
		return "name like '%" + keyword.trim().replace("'", "''") + "%'";
	}
}
