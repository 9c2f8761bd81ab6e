/*
 * Splits information packs into pages of nine and renders each page as a vertical column of
 * PackageView cells. A cell's check box is ticked when the pack's id is among the home items last
 * given to refreshItems. Pages arrive either all at once through setItems or one at a time through
 * setPage, which pads earlier pages with null so that hasPage can tell which ones are loaded. Each
 * cell is tagged with its pack and this adapter and gets the drag controller, so
 * setDragController, setCallback and setDataManager must be called before getView for cells to
 * pick them up.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.home.core.HomeCellListener;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.widget.PackageView;
import com.wellato.android.yowa.drag.DragController;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 资讯包书架：每页 9 个资讯包（PackageView），一项是一页。已在首页的资讯包打勾；
 * 拖到收藏条上的资讯包经 addToHome 加到首页（2017）
 */
public final class ShelfAdapter extends BaseAdapter {

	/**
	 * Number of packs per page; setItems slices the full list by this size, so 20 packs give pages
	 * of 9, 9 and 2.
	 */
	static final int PAGE_SIZE = 9;

	/** 书架上参与拖动的视图（操作条、被拖的资讯包）都登记在这里 */
	private static final HomeCellListener cellListener = new HomeCellListener();

	private final Context context;
	private final int shelfType;
	/**
	 * One entry per page. A null entry is a page that setPage padded but has not loaded yet.
	 */
	private final ArrayList<ArrayList> pages = new ArrayList<ArrayList>();
	/**
	 * Ids of the home items, replaced by refreshItems and read by getView to decide each check
	 * box.
	 */
	private final HashSet<String> homeIds = new HashSet<String>();
	private DragController dragController;
	private RequestSender dataManager;
	private AdapterCallback callback;

	public ShelfAdapter(Context context, int shelfType) {
		this.context = context;
		this.shelfType = shelfType;
	}

	public static HomeCellListener getCellListener() {
		return cellListener;
	}

	public static HomeCellListener getHomeController() {
		return cellListener;
	}

	public void setDragController(DragController controller) {
		this.dragController = controller;
	}

	public void setDataManager(RequestSender sender) {
		this.dataManager = sender;
	}

	public void setCallback(AdapterCallback callback) {
		this.callback = callback;
	}

	public int getPageCount() {
		return pages.size();
	}

	/** 第 page 页（从 1 起）是否已载入 */
	public boolean hasPage(int page) {
		// Pages count from 1. Example: after setPage(3, list) on an empty adapter, hasPage(1) is
		// false and hasPage(3) is true.
		return page >= 1 && page <= pages.size() && pages.get(page - 1) != null;
	}

	public boolean isPageLoaded(int page) {
		return hasPage(page);
	}

	/** 全部资讯包，按每页 9 个分页 */
	public void setItems(ArrayList list) {
		// Any page set earlier through setPage is discarded. Example: 10 items produce subList(0,
		// 9) and subList(9, 10), each copied into its own list.
		pages.clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i += PAGE_SIZE) {
				pages.add(new ArrayList(list.subList(i, Math.min(list.size(), i + PAGE_SIZE))));
			}
		}
		notifyDataSetChanged();
	}

	/** 第 page 页（从 1 起）的资讯包 */
	public void setPage(int page, ArrayList list) {
		// Pads with null until slot page-1 exists, so page must be at least 1. Example: with one
		// page loaded, setPage(3, l) adds two nulls and then fills the second of them.
		while (pages.size() < page) {
			pages.add(null);
		}
		pages.set(page - 1, list);
		notifyDataSetChanged();
	}

	/** 首页的项（HomeItem）变了：重画勾选 */
	public void refreshItems(ArrayList homeItems) {
		// Replaces rather than merges the set; a null list unticks every cell. Each element is
		// cast to HomeItem.
		homeIds.clear();
		if (homeItems != null) {
			for (Object item : homeItems) {
				homeIds.add(((HomeItem) item).id);
			}
		}
		notifyDataSetChanged();
	}

	/** 资讯包加到首页（2017），应答回到送出请求的页面 */
	public void addToHome(HomeItemInfo pack) {
		// The callback takes precedence. The data manager is used only when no callback is set,
		// and with neither set the call does nothing.
		if (callback != null) {
			callback.onAddToHome(pack);
		} else if (dataManager != null) {
			dataManager.send(Message.obtain(null, 2017, pack));
		}
	}

	/** 忘掉首页上的项（书架不再用） */
	public void destroy() {
		// Only the home ids are dropped; pages and collaborators stay, unlike release.
		homeIds.clear();
	}

	public void release() {
		// After this, addToHome does nothing and newly built cells get a null drag controller.
		pages.clear();
		callback = null;
		dataManager = null;
		dragController = null;
	}

	/**
	 * One adapter item per page, not per pack.
	 */
	public int getCount() {
		return pages.size();
	}

	public Object getItem(int position) {
		return pages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call builds a fresh page and fresh cells. An unloaded
		// (null) page yields an empty layout.
		final LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		final ArrayList items = pages.get(position);
		if (items == null) {
			return page;
		}
		for (Object o : items) {
			final HomeItemInfo info = (HomeItemInfo) o;
			final PackageView view = new PackageView(context);
			((TextView) view.findViewById(R.id.market_shelf_package_name)).setText(info.name);
			// The tag lets drag handling reach both the pack and this adapter, for example to call
			// addToHome.
			final PackageTag tag = new PackageTag();
			tag.info = info;
			tag.adapter = this;
			tag.checkBox = (CheckBox) view.findViewById(R.id.market_package_add);
			tag.checkBox.setChecked(homeIds.contains(info.id));
			view.setTag(tag);
			view.setDragController(dragController);
			// The callback field is read at click time, so a callback set or cleared later still
			// takes effect.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (callback != null)
						callback.onOpen(info);
				}
			});
			page.addView(view);
		}
		return page;
	}
}
