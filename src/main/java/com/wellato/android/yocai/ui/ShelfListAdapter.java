/*
 * Shows packs as a flat list that grows page by page. A row whose item has no id and nextPage
 * false is the "next page" row; appendItems drops such a row from the end before adding the new
 * batch. Tapping that row asks the list callback for the following page. Tapping a check box adds
 * the pack to home through the callback, unless HomeManager already reports status 1 for its code.
 * Tapping any other row opens the pack.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.home.core.HomeManager;

import java.util.ArrayList;

/**
 * 资讯包列表：每行一个资讯包，勾选框表示已在首页，点勾选框加到首页，点行打开资讯包；
 * 末行（nextPage 为 false、没有 id 的条目）是"下一页"
 */
public final class ShelfListAdapter extends BaseAdapter implements View.OnClickListener {

	private final LayoutInflater inflater;
	private final ArrayList<HomeItemInfo> items = new ArrayList<HomeItemInfo>();
	private AdapterCallback callback;
	private ListCallback listCallback;
	/** 已载入的页数 */
	private int page = 0;

	public ShelfListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setCallback(AdapterCallback callback) {
		this.callback = callback;
	}

	public void setListCallback(ListCallback callback) {
		this.listCallback = callback;
	}

	/** 接上一页：去掉原来的"下一页"行 */
	public void appendItems(ArrayList list) {
		// Only the last item is checked, so the old "next page" row is replaced by the new batch,
		// which may end with its own such row.
		if (!items.isEmpty() && isMoreItem(items.get(items.size() - 1))) {
			items.remove(items.size() - 1);
		}
		items.addAll(list);
		// Example: setItems followed by one appendItems leaves page at 2.
		page++;
		notifyDataSetChanged();
	}

	public void setItems(ArrayList list) {
		items.clear();
		page = 0;
		appendItems(list);
	}

	/** 首页的资讯包变了：重画勾选框 */
	public void refresh() {
		notifyDataSetChanged();
	}

	public void release() {
		items.clear();
		callback = null;
		listCallback = null;
	}

	private static boolean isMoreItem(HomeItemInfo info) {
		return info.id == null && !info.nextPage;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_market_package_list, parent, false);
			// Listeners are attached once, when the row is inflated; recycled rows keep them and
			// only their tags change.
			view.setOnClickListener(this);
			view.findViewById(R.id.market_package_add).setOnClickListener(this);
		}
		final HomeItemInfo info = items.get(position);
		((TextView) view.findViewById(R.id.market_shelf_package_name)).setText(info.name != null ? info.name : info.title);
		final CheckBox add = (CheckBox) view.findViewById(R.id.market_package_add);
		if (isMoreItem(info)) {
			add.setVisibility(View.GONE);
		} else {
			add.setVisibility(View.VISIBLE);
			// Read from HomeManager by code on every bind, which is why refresh() alone redraws
			// the ticks.
			add.setChecked(HomeManager.getInstance().getStatus(info.code) == 1);
		}
		// Both the row and its box carry the item, since onClick reads it from whichever view was
		// tapped.
		add.setTag(info);
		view.setTag(info);
		return view;
	}

	public void onClick(View v) {
		final HomeItemInfo info = (HomeItemInfo) v.getTag();
		if (isMoreItem(info)) {
			if (listCallback != null)
				listCallback.onLoadPage((info.page > 0 ? info.page : page) + 1);
		} else if (v.getId() == R.id.market_package_add) {
			// The tap toggled the box, so it is set back to ticked and a toast is shown instead of
			// sending a new request.
			if (HomeManager.getInstance().getStatus(info.code) == 1) {
				((CheckBox) v).setChecked(true);
				com.wellato.android.yocai.util.ToastUtil.show(R.string.has_add2home);
			} else if (callback != null) {
				callback.onAddToHome(info);
			}
		} else if (callback != null) {
			callback.onOpen(info);
		}
	}
}
