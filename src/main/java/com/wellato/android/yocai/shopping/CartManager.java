/*
 * Process-wide cart held in a lazily created singleton: add merges goods by id, getItems hands out
 * a copy, and getTotalScore sums price times count.
 */
package com.wellato.android.yocai.shopping;

import com.wellato.android.yocai.data2.GoodItem;

import java.util.ArrayList;

/**
 * 购物车：加入的商品（同一商品再加入时件数累加）
 */
final class CartManager {

	private static CartManager instance;

	private final ArrayList<GoodItem> items = new ArrayList<GoodItem>();

	static synchronized CartManager getInstance() {
		if (instance == null) {
			instance = new CartManager();
		}
		return instance;
	}

	void add(GoodItem good) {
		for (GoodItem item : items) {
			// Goods with a null id never merge. For example, adding id "7" with count 2 and then
			// with count 3 keeps the first object with count 5, and the second object is not
			// stored.
			if (item.id != null && item.id.equals(good.id)) {
				item.buyCount += good.buyCount;
				return;
			}
		}
		items.add(good);
	}

	void remove(GoodItem good) {
		items.remove(good);
	}

	/** 车中商品的一份拷贝（界面可自行清空） */
	ArrayList getItems() {
		return new ArrayList<GoodItem>(items);
	}

	/** 单价 × 件数之和 */
	Float getTotalScore() {
		float total = 0;
		for (GoodItem item : items) {
			// E.g. price 100 count 2 plus price 50 count 1 gives 250.
			total += item.price * item.buyCount;
		}
		return Float.valueOf(total);
	}

	void clear() {
		items.clear();
	}
}
