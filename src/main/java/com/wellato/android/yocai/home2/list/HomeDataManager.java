package com.wellato.android.yocai.home2.list;

import android.content.Context;
import android.text.TextUtils;

import com.wellato.android.yocai.home.model.HomeItem;

import java.util.ArrayList;

/**
 * 当前显示的首页列表（自选股、大盘指数、贵金属、收藏）的数据与其适配器，整个程序一份。
 * 列表界面拿到列表后 setAdapter、setItems；删除成功后 removeItem 从列表与适配器中去掉该项；
 * 界面回到前台时 refresh 重新显示，停下时 release 放开适配器；离开这些列表界面时 reset。
 */
public final class HomeDataManager {

	private static HomeDataManager instance;

	private final Context appContext;
	private AddListAdapter adapter;
	private ArrayList items;

	private HomeDataManager(Context context) {
		appContext = context;
	}

	public static synchronized HomeDataManager getInstance(Context context) {
		final Context app = context.getApplicationContext();
		if (instance == null || instance.appContext != app) {
			instance = new HomeDataManager(app);
		}
		return instance;
	}

	/** 绑定显示列表的适配器；已有列表时交给它 */
	public void setAdapter(AddListAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null && items != null) {
			adapter.setItems(items);
		}
	}

	/** 当前列表（按引用持有，与界面所持的是同一个） */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	/** 从列表中去掉与 item 为同一项（id 相同，或都没有 id 而代码相同）的那一项，并刷新适配器 */
	public void removeItem(HomeItem item) {
		if (item == null) {
			return;
		}
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				final Object o = items.get(i);
				if (o instanceof HomeItem && sameItem((HomeItem) o, item)) {
					items.remove(i);
					break;
				}
			}
		}
		if (adapter != null) {
			// 适配器的列表与这里的是同一个时，上面已去掉，这里只是刷新
			adapter.remove(item);
			adapter.notifyDataSetChanged();
		}
	}

	/** 把当前列表重新交给适配器显示 */
	public void refresh() {
		if (adapter != null && items != null) {
			adapter.setItems(items);
		}
	}

	/** 放开适配器（界面停下时）；列表留着，界面再拿到新适配器时接着用 */
	public void release() {
		adapter = null;
	}

	/** 忘掉列表与适配器 */
	public void reset() {
		adapter = null;
		items = null;
	}

	static boolean sameItem(HomeItem a, HomeItem b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		if (a.id != null || b.id != null) {
			return HomeItem.isSame(a, b);
		}
		return !TextUtils.isEmpty(a.code) && TextUtils.equals(a.code, b.code);
	}
}
