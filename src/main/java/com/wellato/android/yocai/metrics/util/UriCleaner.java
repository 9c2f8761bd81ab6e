/*
 * Static helper that deletes the file behind a file-scheme Uri and leaves other Uris untouched.
 */
package com.wellato.android.yocai.metrics.util;

import android.net.Uri;

import java.io.File;

/**
 * 用过的临时图片（分享、涂鸦保存的 file:// 图片）用完即删
 */
public final class UriCleaner {

	private UriCleaner() {
	}

	/** 删去 file:// 地址的文件；其他地址不动 */
	public static void delete(Uri uri) {
		// The null-path check is needed because new File throws on a null path.
		if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
			// Its result is not checked, so a file that is already gone is simply passed over.
			new File(uri.getPath()).delete();
		}
	}
}
