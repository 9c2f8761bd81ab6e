/*
 * A TabHost with a helper that builds plain-text tab indicators: a centred TextView with 12 units
 * of padding above and below.
 */
package com.wellato.android.yocai.weibo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * 微博页的 TabHost：标签是一行文字
 */
public class WeiboTabHost extends TabHost {

	public WeiboTabHost(Context context) {
		super(context);
	}

	public WeiboTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 标签：文字 label */
	public View createIndicator(String label) {
		final TextView view = new TextView(getContext());
		view.setText(label);
		view.setGravity(Gravity.CENTER);
		// setPadding takes raw pixels, not dp, so the tab height changes with screen density.
		view.setPadding(0, 12, 0, 12);
		return view;
	}
}
