/*
 * Answers two shelf requests locally through HomeManager. Code 2017 stores the HomeItemInfo from
 * msg.obj as a package item; any other code replaces msg.obj with the list of home items whose
 * state is not HomeRequests.REMOVED. Both paths mark the request successful and return true.
 */
package com.wellato.android.yocai.network;

import android.os.Message;

import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.model.HomeItem;

import java.util.ArrayList;

/**
 * 资讯包书架的本地请求：2017 把资讯包（obj HomeItemInfo）加到首页，2019 读出首页上的各项
 * （obj ArrayList<HomeItem>，已删去的不算）
 */
final class ShelfRequests {

	/** 首页上资讯包的类型（可编辑、可删除） */
	static final int TYPE_PACKAGE = 3;

	private ShelfRequests() {
	}

	static boolean answer(Message msg) {
		final HomeManager manager = HomeManager.getInstance();
		if (msg.what == 2017) {
			// msg.obj must hold a HomeItemInfo: any other type throws ClassCastException, and null
			// throws when pack.code is read.
			final HomeItemInfo pack = (HomeItemInfo) msg.obj;
			if (manager.contains(pack.code)) {
				manager.add(pack.code, TYPE_PACKAGE);
			} else {
				final HomeItem item = new HomeItem();
				item.id = pack.id;
				item.code = pack.code;
				item.name = pack.name;
				item.title = pack.name;
				item.category = pack.category;
				item.type = TYPE_PACKAGE;
				item.info.state = 1;
				manager.updateItem(item);
			}
			RequestParams.setSuccess(msg, true);
			return true;
		}
		final ArrayList<HomeItem> shown = new ArrayList<HomeItem>();
		// A null result from query gives an empty list rather than null.
		final ArrayList<HomeItem> items = manager.query(null);
		if (items != null) {
			for (HomeItem item : items) {
				if (item.info.state != HomeRequests.REMOVED) {
					shown.add(item);
				}
			}
		}
		msg.obj = shown;
		RequestParams.setSuccess(msg, true);
		return true;
	}
}
