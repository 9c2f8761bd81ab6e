/*
 * Builds a chooser Intent for sharing plain text. The title becomes the subject, and the body is
 * share_content1 formatted with the title and URL.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.content.Intent;

import com.wellato.android.yocai.R;

/** 详情页（DetailAct、ItemDetailAct）分享一条资讯的 Intent */
final class DetailShare {

	private DetailShare() {
	}

	static Intent create(Context context, String title, String url) {
		final Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// A null URL becomes an empty string, so the shared text never contains "null".
		send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_content1, title, url == null ? "" : url));
		return Intent.createChooser(send, context.getString(R.string.title_share));
	}
}
