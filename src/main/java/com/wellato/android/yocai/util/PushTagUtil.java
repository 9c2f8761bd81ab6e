/*
 * Makes a push tag from a name by replacing each disallowed character with an underscore.
 */
package com.wellato.android.yocai.util;

/**
 * 推送的标签：推送服务只收字母、数字、汉字和 _!@#$&*+=.| ，其余字符换成 _
 */
public final class PushTagUtil {

	private PushTagUtil() {
	}

	public static String toTag(String name) {
		// A null name gives an empty tag.
		if (name == null) {
			return "";
		}
		return name.replaceAll("[^0-9A-Za-z\u4e00-\u9fa5_!@#$&*+=.|]", "_");
	}
}
