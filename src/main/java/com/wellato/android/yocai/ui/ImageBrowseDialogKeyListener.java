/*
 * Back key on the download dialog dismisses it and finishes ImageBrowse, returning true so the key
 * is consumed. Other keys return false and get default handling.
 */
package com.wellato.android.yocai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** ImageBrowse 下载等待框：按返回键放弃，关闭页面 */
final class ImageBrowseDialogKeyListener implements DialogInterface.OnKeyListener {

	private final ImageBrowse browse;

	ImageBrowseDialogKeyListener(ImageBrowse browse) {
		this.browse = browse;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			browse.finish();
			return true;
		}
		return false;
	}
}
