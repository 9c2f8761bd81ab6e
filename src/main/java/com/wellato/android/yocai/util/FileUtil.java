/*
 * Turns a URL into a file name: its last path segment, with any query string removed.
 */
package com.wellato.android.yocai.util;

/**
 * 文件工具
 */
public final class FileUtil {

	/** 地址最后一段（去掉参数）作为文件名 */
	public static String getFileName(String url) {
		String name = url;
		final int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// With no slash, lastIndexOf gives -1 and the whole string is kept; "a/b.png?x=1" yields
		// "b.png".
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
