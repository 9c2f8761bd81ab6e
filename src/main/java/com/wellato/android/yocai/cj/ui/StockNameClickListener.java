/*
 * Opens the quote content screen for the item shown in an InforItemView, passing the metal market
 * type and the view's meta as extras.
 */
package com.wellato.android.yocai.cj.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.data2.ContentType;

/**
 * 品种名单击：打开这个品种的行情内容页
 */
final class StockNameClickListener implements View.OnClickListener {

	private final InforItemView view;
	private final Context context;

	StockNameClickListener(InforItemView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = IntentFactory.create(context, "com.wellato.android.yocai.cj_content");
		// The type is always metal, whatever the item is.
		intent.putExtra("TYPE", ContentType.metal);
		// meta is read at click time, so a view that was rebound to another item opens that item.
		intent.putExtra("data", view.meta);
		context.startActivity(intent);
	}
}
