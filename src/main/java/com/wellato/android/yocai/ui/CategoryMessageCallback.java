/*
 * When a message carries a MenuItem2, copies its code, name and title into a new CategoryData. It
 * then starts MoreVarietiesAct with that object under the "category_data" extra.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Message;

import com.wellato.android.yocai.data2.CategoryData;
import com.wellato.android.yocai.data2.MenuItem2;

/** CategoryAct 点了一个类目：打开这个类目的资讯包货架（MoreVarietiesAct，category_data） */
final class CategoryMessageCallback implements MessageCallback {

	private final CategoryAct act;

	CategoryMessageCallback(CategoryAct act) {
		this.act = act;
	}

	public void handleMessage(Message msg) {
		// Any other payload, including null, is ignored.
		if (!(msg.obj instanceof MenuItem2)) {
			return;
		}
		final MenuItem2 item = (MenuItem2) msg.obj;
		final CategoryData category = new CategoryData();
		category.code = item.code;
		category.name = item.name;
		category.title = item.title;
		// The activity is named by a string through the application context, so its class must
		// exist under exactly this name.
		final Intent intent = new Intent().setClassName(act.getApplicationContext(), "com.wellato.android.yocai.ui.MoreVarietiesAct");
		intent.putExtra("category_data", category);
		act.startActivity(intent);
	}
}
