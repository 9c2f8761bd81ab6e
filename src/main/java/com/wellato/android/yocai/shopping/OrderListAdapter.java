/*
 * Binds each OrderItem to the item_cart layout shared with the cart rows: the name line shows the
 * order number and time, and the info line shows used points and the summary. The action button is
 * hidden on every row. Rows are recycled from convertView.
 */
package com.wellato.android.yocai.shopping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.OrderItem;
import com.wellato.android.yocai.ui.ListAdapterBase;

/**
 * 订单列表：每行订单号、时间、使用的积分与描述
 */
final class OrderListAdapter extends ListAdapterBase {

	private final Context context;

	OrderListAdapter(Context context, OrderListAct act) {
		super(context);
		this.context = context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false);
		// Every item must be an OrderItem; the cast throws otherwise.
		final OrderItem order = (OrderItem) getItem(position);
		((TextView) view.findViewById(R.id.item_cart_name)).setText("订单号：" + order.orderId + "  " + order.time);
		((TextView) view.findViewById(R.id.item_cart_info)).setText(order.usedScore + "积分  " + order.summary);
		// Hidden on each bind because the shared layout's button is shown by other lists and a
		// recycled view may carry it.
		view.findViewById(R.id.item_cart_btn).setVisibility(View.GONE);
		return view;
	}
}
