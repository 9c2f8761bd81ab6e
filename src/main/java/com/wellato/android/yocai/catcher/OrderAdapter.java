/*
 * Shows OrderOption items in a spinner using the platform's simple layouts; each row's text comes
 * from OrderOption.toString, which is the name.
 */
package com.wellato.android.yocai.catcher;

import android.content.Context;
import android.widget.ArrayAdapter;

/** 排序方式的下拉表 */
final class OrderAdapter extends ArrayAdapter<OrderOption> {

	OrderAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
