/*
 * A ZoomControls that reports no focus until its own constructor has finished.
 */
package com.wellato.android.yocai.cj.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ZoomControls;

/**
 * 报告与文章页的缩放按钮。ZoomControls 在自己的按钮建好之前就会被问到焦点（加入子视图时），
 * 这时它的按钮还是 null；这里在按钮建好前答“没有焦点”。
 */
public class ZoomControlsView extends ZoomControls {

	private boolean built;

	public ZoomControlsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set only after super returns; during the parent constructor the field is still false, so
		// hasFocus skips the parent's check.
		built = true;
	}

	@Override
	public boolean hasFocus() {
		return built && super.hasFocus();
	}
}
