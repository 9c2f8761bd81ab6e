/*
 * One adapter for several shop lists, chosen by type: 1 shows goods with price and stock, 3 shows
 * order lines, -1 shows cart goods with a remove button, and any other type shows only the name.
 * Any OrderItem row is drawn as name x count whatever the type, and every other item is cast to
 * GoodItem. All rows share the item_cart layout.
 */
package com.wellato.android.yocai.shopping;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.GoodItem;
import com.wellato.android.yocai.data2.OrderItem;
import com.wellato.android.yocai.ui.ListAdapterBase;

/**
 * 商城的列表：type 1 商品（名称、积分、库存），0 商品分类（名称），3 订单中的商品（名称 x 件数；
 * 未付的一项可充值），购物车（名称、积分 x 件数，可移出）
 */
final class CartAdapter extends ListAdapterBase {

	/**
	 * Only the ShopCartAct constructor sets this mode.
	 */
	private static final int TYPE_CART = -1;
	private static final int TYPE_ORDER = 3;

	private final Context context;
	private final int type;
	private final ShopCartAct cart;
	private OrderCallback orderCallback;

	CartAdapter(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
		this.cart = null;
	}

	/** 购物车：移出一件后由 cart 重算应付积分 */
	CartAdapter(Context context, ShopCartAct cart) {
		super(context);
		this.context = context;
		this.type = TYPE_CART;
		this.cart = cart;
	}

	void setOrderCallback(OrderCallback callback) {
		orderCallback = callback;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false);
		final TextView name = (TextView) view.findViewById(R.id.item_cart_name);
		final TextView info = (TextView) view.findViewById(R.id.item_cart_info);
		final TextView button = (TextView) view.findViewById(R.id.item_cart_btn);
		// The button is hidden first because a recycled row may still show it from an earlier cart
		// or recharge row.
		button.setVisibility(View.GONE);
		final Object item = getItem(position);
		if (item instanceof OrderItem) {
			final OrderItem order = (OrderItem) item;
			name.setText(order.name + " x" + order.count);
			info.setText("");
			// Recharge appears only in order mode, with a callback set and a non-empty remark, and
			// that remark is what onRecharge receives.
			if (type == TYPE_ORDER && orderCallback != null && !TextUtils.isEmpty(order.remark)) {
				button.setText(R.string.shop_recharge);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Checked again at click time, since the callback can change after the row
						// was bound.
						if (orderCallback != null) {
							orderCallback.onRecharge(order.remark);
						}
					}
				});
			}
			return view;
		}
		// Any item that is not an OrderItem is cast to GoodItem, so another type throws
		// ClassCastException.
		final GoodItem good = (GoodItem) item;
		name.setText(good.name);
		if (type == 1) {
			info.setText(good.price + "积分  库存" + good.stock);
		} else if (type == TYPE_CART) {
			info.setText(good.price + "积分 x" + good.buyCount);
			button.setText(R.string.shop_remove);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Removes the good from the shared CartManager first, then from this adapter's
					// items, refreshes the list and then calls the cart page.
					CartManager.getInstance().remove(good);
					items.remove(good);
					notifyDataSetChanged();
					cart.showUserGuide();
				}
			});
		} else {
			info.setText("");
		}
		return view;
	}
}
