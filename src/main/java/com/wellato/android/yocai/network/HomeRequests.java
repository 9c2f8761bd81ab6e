/*
 * Answers the local home-item requests against HomeManager and writes the results into the
 * message's obj and success flag. Deleting only sets an item's state to REMOVED, and list requests
 * filter those out through shown, so adding a removed item again restores it.
 */
package com.wellato.android.yocai.network;

import android.os.Message;

import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.model.HomeItem;

import java.util.ArrayList;

/**
 * 首页各项（自选股 8、大盘指数 10、贵金属 11…）的本地请求，存于 HomeManager：
 * 2023 加入（obj 为 HomeItem，参数 type），2025 删去（getItem 或 obj 的那一项），2027/2029 某类型的各项（参数 type），
 * 2033 全部（贵金属 11 除外），2030 删去 obj 中的各项，2034 把 id 那一项的状态改为 key（2 为删去）。
 * 删去的项（状态 2）留在库里，不再列出；再加入时恢复。
 */
final class HomeRequests {

	/** 删去的项的状态 */
	static final int REMOVED = 2;

	private HomeRequests() {
	}

	static boolean answer(Message msg) {
		final HomeManager manager = HomeManager.getInstance();
		switch (msg.what) {
			case 2023: {
				final HomeItem item = (HomeItem) msg.obj;
				final int type = RequestParams.getInt("type", msg);
				// A known code goes through manager.add with the new type. A new item takes its
				// code as its id when it has none, and it is stored with state 1.
				if (manager.contains(item.code)) {
					manager.add(item.code, type);
				} else {
					if (item.id == null) {
						item.id = item.code;
					}
					item.type = type;
					item.info.state = 1;
					manager.updateItem(item);
				}
				RequestParams.putItem(msg, item);
				RequestParams.setSuccess(msg, true);
				return true;
			}
			case 2025: {
				HomeItem item = RequestParams.getItem(msg);
				if (item == null) {
					item = (HomeItem) msg.obj;
				}
				// Success is false when no stored item has that id.
				RequestParams.setSuccess(msg, setState(manager, item.id, REMOVED));
				RequestParams.putItem(msg, item);
				msg.obj = item;
				return true;
			}
			case 2027:
			case 2029:
				msg.obj = shown(manager.getItems(RequestParams.getInt("type", msg)));
				RequestParams.setSuccess(msg, true);
				return true;
			case 2033: {
				// 贵金属（11）不在其中：它们由 2029（type 11）列出
				final ArrayList<HomeItem> items = shown(manager.query(null));
				for (int i = items.size() - 1; i >= 0; i--) {
					if (items.get(i).type == 11) {
						items.remove(i);
					}
				}
				msg.obj = items;
				RequestParams.setSuccess(msg, true);
				return true;
			}
			case 2030: {
				boolean done = true;
				for (Object item : (ArrayList) msg.obj) {
					// &= still calls setState for every item, so one unknown id makes the result
					// false but does not stop the others from being removed.
					done &= setState(manager, ((HomeItem) item).id, REMOVED);
				}
				RequestParams.setSuccess(msg, done);
				return true;
			}
			case 2034:
				RequestParams.setSuccess(msg, setState(manager, RequestParams.getString("id", msg), RequestParams.getInt("key", msg)));
				return true;
			default:
				return false;
		}
	}

	/** 未删去的各项（没有时为空表） */
	private static ArrayList<HomeItem> shown(ArrayList<HomeItem> items) {
		final ArrayList<HomeItem> out = new ArrayList<HomeItem>();
		// Returns a new list each time, and a null input gives an empty one.
		if (items != null) {
			for (HomeItem item : items) {
				if (item.info.state != REMOVED) {
					out.add(item);
				}
			}
		}
		return out;
	}

	private static boolean setState(HomeManager manager, String id, int state) {
		// Only the first item with a matching id is changed, and a null id matches none.
		final ArrayList<HomeItem> all = manager.query(null);
		if (all != null) {
			for (HomeItem item : all) {
				if (item.id != null && item.id.equals(id)) {
					item.info.state = state;
					manager.updateItem(item);
					return true;
				}
			}
		}
		return false;
	}
}
