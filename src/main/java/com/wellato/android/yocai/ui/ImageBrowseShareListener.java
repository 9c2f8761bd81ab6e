/*
 * Shares the image now shown. The bitmap is first saved through ImageBrowse.saveBitmap. An
 * ACTION_SEND chooser then goes out, with a file Uri of the saved path as its stream extra.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellato.android.yocai.R;

import java.io.File;

/** ImageBrowse 分享图片：存到 SD 卡后发出分享的 intent */
final class ImageBrowseShareListener implements View.OnClickListener {

	private final ImageBrowse browse;

	ImageBrowseShareListener(ImageBrowse browse) {
		this.browse = browse;
	}

	public void onClick(View v) {
		// Clicks do nothing until a bitmap has loaded.
		if (browse.bitmap == null) {
			return;
		}
		String path = browse.saveBitmap();
		// A null path means saving failed, so no share is offered.
		if (path == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		browse.startActivity(Intent.createChooser(intent, browse.getString(R.string.image_share)));
	}
}
