/*
 * Holds only the content URI of the information table, built under the catcher provider's base
 * URI.
 */
package com.wellato.android.yocai.catcher;

import android.net.Uri;

/** 捕到的资讯（表 information） */
final class CatcherNewsUri {

	static final Uri CONTENT_URI = Uri.withAppendedPath(CatcherProvider.contentUri, "information");

	private CatcherNewsUri() {
	}
}
