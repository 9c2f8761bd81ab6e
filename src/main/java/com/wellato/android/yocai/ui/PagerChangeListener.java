/*
 * Handles a category tapped in PackageCollectAct. It copies the category into a CategoryData and
 * opens MoreVarietiesAct with it in package-picking mode.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Message;

import com.wellato.android.yocai.data2.CategoryData;
import com.wellato.android.yocai.data2.MenuItem2;

/** PackageCollectAct 的类目框：点了一个类目，去它的资讯包货架挑包（pick_package） */
final class PagerChangeListener implements MessageCallback {

	private final PackageCollectAct act;

	PagerChangeListener(PackageCollectAct act) {
		this.act = act;
	}

	public void handleMessage(Message msg) {
		// Messages whose obj is not a MenuItem2 are ignored, and so is a null obj.
		if (!(msg.obj instanceof MenuItem2)) {
			return;
		}
		final MenuItem2 item = (MenuItem2) msg.obj;
		final CategoryData category = new CategoryData();
		category.code = item.code;
		category.name = item.name;
		category.title = item.title;
		// The target activity is named by a class string and resolved against the application
		// context.
		final Intent intent = new Intent().setClassName(act.getApplicationContext(), "com.wellato.android.yocai.ui.MoreVarietiesAct");
		intent.putExtra("category_data", category);
		// A pick_package value of 1 tells MoreVarietiesAct that this visit is for choosing a
		// package.
		intent.putExtra("pick_package", 1);
		act.startActivity(intent);
	}
}
